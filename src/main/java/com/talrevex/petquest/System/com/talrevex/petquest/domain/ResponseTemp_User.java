package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;

/**
 * 网络链接接收数据模板
 * 用户信息
 * T {@link User User:用户信息}
 */
public class ResponseTemp_User extends ResponseTemp<User> {
}
