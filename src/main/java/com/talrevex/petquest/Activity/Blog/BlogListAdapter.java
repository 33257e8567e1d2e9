/*
 * Feeds Blog objects into a list widget: a caller hands a list to setBlogs, and getView turns each
 * entry into a BlogListItem row bound to that blog.
 */
package com.talrevex.petquest.Activity.Blog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrevex.petquest.domain.Blog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class BlogListAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private List<Blog> query_blogs = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it show after
     * notifyDataSetChanged; a null argument is ignored and the previous list stays in place.
     */
    public void setBlogs (List<Blog> blogs)
    {
       if(blogs != null)
        {

            this.query_blogs = blogs;
        }
    }

    @Override
    public int getCount() {
        return query_blogs == null ? 0 : query_blogs.size();
    }


    @Override
    public Object getItem(int position) {
        return query_blogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlogListItem view;
        // A new row is built only when the list widget has no old row to reuse; otherwise the
        // recycled view is rebound to this position's blog.
        if (convertView == null) {
            view = BlogListItem_.build(context);
        } else {
            view = (BlogListItem) convertView;
        }

         view.bind(query_blogs.get(position));

        return view;
    }

    public  List<Blog> getBlogs()
    {
        return query_blogs;
    }
}
