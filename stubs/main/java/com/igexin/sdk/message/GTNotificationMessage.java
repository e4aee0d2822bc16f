// Stand-in for GeTui's GTNotificationMessage (a notification push; only a callback parameter type here).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
