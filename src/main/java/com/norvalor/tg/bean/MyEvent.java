package com.norvalor.tg.bean;

/**
 * EventBus event: the user's profile or balance changed; MineFragment reloads it.
 */
public class MyEvent {
}
