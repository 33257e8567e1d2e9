/*
 * States of a query, each mapped by getName to a Chinese display label.
 */
package com.talrevex.petquest.Enums;

public enum QueryStatus {
    Processing,
    NewReply,
    Solved,
    Closed,

    ForDetail,
    Unsolved;

    public static String getName(QueryStatus type) {
        switch (type) {
            case Processing:
                return "进行中";
            case NewReply:
                return "新回答";
            case Solved:
                return "已解决";
            case Closed:
                return "已关闭";

            case ForDetail:
                return "待完善";
            case Unsolved:
                return "没有帮助";

            // No constant reaches this, since each has its own case. A null type throws
            // NullPointerException at the switch instead.
            default:
                return "已关闭";
        }
    }
}
