/*
 * API operation kinds: None, single and list forms of each verb, login and logout.
 */
package com.talrevex.petquest.Enums.MessageTypeDef;

public enum APIType {

    None,
    Create,
    CreateList,
    Remove,
    RemoveList,
    Update,
    UpdateList,
    Delete,
    DeleteList,
    Get,
    GetList,
    Login,
    Logout;
}
