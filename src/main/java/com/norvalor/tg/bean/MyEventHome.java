package com.norvalor.tg.bean;

/**
 * EventBus event: a need was published; HomeFragment reloads its list.
 */
public class MyEventHome {
}
