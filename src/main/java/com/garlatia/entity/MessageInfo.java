package com.garlatia.entity;

/**
 * One alarm message of a device, as the app's message lists hold them.
 */
public class MessageInfo {
}
