/*
 * Concrete ResponseTemp subtype whose payload is an ArrayList of User_msg entries.
 */
package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User_msg;

import java.util.ArrayList;

public class ResponseTemp_ArrayList_User_msg extends ResponseTemp<ArrayList<User_msg>> {
}
