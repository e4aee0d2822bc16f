// Stand-in for GeTui's GTCmdMessage (a command answer; only a callback parameter type here).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
