/*
 * Shows one blog post: its title, its HTML content in a WebView, a share button, and a featured
 * image that arrives later through a callback. The post is given to newInstance and written as
 * JSON to the saved state, so a recreated fragment reads it back in onCreate. setViews fills the
 * title and the share button, loads the content when there is any, and registers for the post's
 * image, which comes back through onGetImage. Links tapped inside the content never load in the
 * WebView; each one asks the user first and then opens in another app.
 */
package com.app.unicaf.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.app.unicaf.R;
import com.app.unicaf.api.Constants;
import com.app.unicaf.model.dao.BlogDAO;
import com.app.unicaf.model.dao.BlogImageAndHolderDAO;
import com.app.unicaf.view.activity.MainActivity;
import com.google.gson.Gson;

public class BlogPostFragment extends Fragment implements BlogImageAndHolderDAO.NotifyAbleOnImageLoaded {
    BlogDAO.Post post;

    ConstraintLayout constraintLayout;
    TextView title;
    ImageView featuredImage;
    WebView content;
    ProgressBar progressBar;
    Button shareButton;

    public static BlogPostFragment newInstance(BlogDAO.Post blogPost) {
        BlogPostFragment blogPostFragment = new BlogPostFragment();

        blogPostFragment.post = blogPost;

        return blogPostFragment;
    }

    public BlogPostFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets its post back from the saved state.
        if (savedInstanceState != null) post = new Gson().fromJson(savedInstanceState.getString("post"), BlogDAO.Post.class);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a Gson JSON string, which onCreate parses back into a Post.
        outState.putString("post", new Gson().toJson(post));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blog_post, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setViews(view);
    }

    void bindViews(View view) {
        constraintLayout = view.findViewById(R.id.constraintLayout);
        title = view.findViewById(R.id.title);
        featuredImage = view.findViewById(R.id.featuredImage);
        content = view.findViewById(R.id.content);
        progressBar = view.findViewById(R.id.progressBar);
        shareButton = view.findViewById(R.id.shareButton);
    }

    void setViews(View view) {
        if (post != null) {
            // The rendered title is HTML, so Html.fromHtml turns its entities and tags into styled
            // text.
            title.setText(Html.fromHtml(post.title.rendered));

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, post.link);
                    sendIntent.setType("text/plain");

                    // A null title leaves the chooser with the system's default heading.
                    Intent shareIntent = Intent.createChooser(sendIntent, null);
                    MainActivity.staticCtx.startActivity(shareIntent);
                }
            });

            content.getSettings().setJavaScriptEnabled(true);
            content.getSettings().setDefaultTextEncodingName("utf-8");

            // Missing or empty content skips loading, so the WebView stays blank.
            if (post.content.rendered != null && !post.content.rendered.equals("")) {
                loadData();
            }
        }

        // The cast needs the view's context to be MainActivity; the image is later handed to
        // onGetImage.
        BlogImageAndHolderDAO.registerForBlogImage(post, (MainActivity) view.getContext(), this);
    }

    public void loadData() {
        // Return code 1 hides both the title and the featured image above the WebView, leaving
        // only the content.
        if (post.humanReadableContentLoadReturnCode == 1) {
            title.setVisibility(View.GONE);
            featuredImage.setVisibility(View.GONE);
        }
        // A featuredMediaId of 0 removes the image view from the layout.
        if (post.featuredMediaId == 0) featuredImage.setVisibility(View.GONE);

        // Relative links and images in the HTML resolve against Constants.base_url_non_api; no
        // history URL is kept.
        content.loadDataWithBaseURL(Constants.base_url_non_api, post.content.rendered, "text/html; charset=utf-8", "UTF-8", null);

        content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                // The bar is hidden and then taken out of the layout once the content has
                // rendered.
                constraintLayout.removeView(progressBar);
            }

            // Links open externally only after the user confirms
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Context context = view.getContext();

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                alertDialog.setTitle(context.getString(R.string.redirect_title));
                alertDialog.setMessage(context.getString(R.string.redirect_message, request.getUrl()));

                alertDialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                        startActivity(intent);
                    } });

                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    } });

                alertDialog.show();

                // Returning true stops the WebView from loading the link itself; only the Yes
                // button opens it, through an ACTION_VIEW intent.
                return true;
            }
        });
    }

    @Override
    public void onGetImage(BlogImageAndHolderDAO.ImageHolder imageHolder) {
        // Shows the bitmap of the holder's getMaxSize entry.
        featuredImage.setImageBitmap(imageHolder.getMaxSize().bitmap);
    }
}
