/*
 * Stand-in for the Getui push SDK's command receipt (com.igexin.sdk.message.GTCmdMessage), which no
 * registry serves here. The app only receives it; a run can build one to hand to the service.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
