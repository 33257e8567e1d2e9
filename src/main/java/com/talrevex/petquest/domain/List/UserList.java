/*
 * Gives a list of User its own ArrayList type, built empty or copied from another list.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.User;

import java.util.ArrayList;
import java.util.List;

public class UserList extends ArrayList<User> {
    public UserList (List <User> userList){
        super(userList);
    }

    public UserList(){

    }
}
