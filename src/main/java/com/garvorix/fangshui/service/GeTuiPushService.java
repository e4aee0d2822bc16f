/*
 * Subclass of the push SDK's PushService that adds nothing, giving the app its own named service
 * class.
 */
package com.garvorix.fangshui.service;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {
}
