/*
 * Gives a list of Blog its own ArrayList type, built empty or as a copy of another list.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.Blog;

import java.util.ArrayList;
import java.util.List;

public class BlogList extends ArrayList<Blog> {
    public BlogList (List <Blog> blogList){
        super(blogList);
    }

    public BlogList(){

    }
}
