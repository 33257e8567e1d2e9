/*
 * Destinations a message can be addressed to: UI, API, or one of five named view targets.
 */
package com.talrevex.petquest.Enums.MessageTypeDef;

public enum MessageTarget {

    UI,
    API,

    NEW_QUERY_VIEW_TO_FRAGMENT_1,
    NEW_QUERY_VIEW_TO_FRAGMENT_2,
    NEW_QUERY_VIEW_TO_FRAGMENT_3,
    NEW_QUERY_VIEW_TO_FRAGMENT_4,
    NEW_QUERY_VIEW_TO_HOME;
}
