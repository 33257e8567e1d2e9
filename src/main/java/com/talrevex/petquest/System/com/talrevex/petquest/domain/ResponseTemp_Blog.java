package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.Blog;
import com.talrevex.petquest.domain.ResponseTemp;

/**
 * 网络链接接收数据模板
 * 博文信息
 * T {@link Blog Blog:博客}
 */

public class ResponseTemp_Blog extends ResponseTemp<Blog> {
}
