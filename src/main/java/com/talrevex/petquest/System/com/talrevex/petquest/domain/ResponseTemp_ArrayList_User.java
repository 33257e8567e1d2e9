/*
 * Fixes ResponseTemp's payload type to an ArrayList of User records.
 */
package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;

import java.util.ArrayList;

public class ResponseTemp_ArrayList_User extends ResponseTemp<ArrayList<User>> {
}
