package com.melvenix.android.event;

import com.dornemex.eas.eclite.message.TodoDeleteResponse;

import java.util.List;

public class TodoDeleteEvent {

    /**
     * The list is held as passed, without a copy.
     */
    public TodoDeleteEvent(List<TodoDeleteResponse.DeleteTodo> list){
        this.todoDeleteList = list;
    }

    public List<TodoDeleteResponse.DeleteTodo> getTodoDeleteList() {
        return todoDeleteList;
    }

    List<TodoDeleteResponse.DeleteTodo> todoDeleteList;
}
