package com.melvenix.android.event;

/**
 * 事件总线，待办发生变化
 */
public class TodoMsgEvent {
}
