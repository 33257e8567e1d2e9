/*
 * A named ArrayList type holding User_msg elements, adding no behaviour of its own.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.User_msg;

import java.util.ArrayList;
import java.util.List;

public class MessageList extends ArrayList<User_msg> {
    /**
     * Copies the given list's elements; a null argument throws NullPointerException.
     */
    public MessageList(List<User_msg> myList) {
        super(myList);
    }

    public MessageList() {
    }
}
