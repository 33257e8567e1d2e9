package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.Blog;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;

/**
 * 网络链接接收数据模板
 * T 博客列表
 */

public class ResponseTemp_ArrayList_Blog extends ResponseTemp<ArrayList<Blog>>{

}
