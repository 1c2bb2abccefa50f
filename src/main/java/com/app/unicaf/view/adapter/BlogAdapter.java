/*
 * Feeds a RecyclerView with blog post cards from the posts list in BlogDAO, plus one trailing
 * loading row whose progress bar starts hidden. Binding a card fills its title and excerpt, wires
 * the share and open actions, and registers the holder with BlogImageAndHolderDAO so the thumbnail
 * arrives later through onGetImage. Tapping a card opens BlogPostFragment and, when the post has
 * no content yet, asks the presenter to fetch it into that fragment. The holder remembers its
 * bound post so that a late thumbnail for a different post is dropped.
 */
package com.app.unicaf.view.adapter;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.BlogDAO;
import com.app.unicaf.model.dao.BlogImageAndHolderDAO;
import com.app.unicaf.presenter.IHumanReadablePostPresenter;
import com.app.unicaf.view.activity.MainActivity;
import com.app.unicaf.view.fragment.BlogPostFragment;

import org.matomo.sdk.extra.TrackHelper;

public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.BlogViewHolder> {
    /**
     * Arbitrary distinct view type ids; only their inequality matters, since onCreateViewHolder
     * and onBindViewHolder switch on them.
     */
    private static final int VIEW_TYPE_POST = 405;
    private static final int VIEW_TYPE_LOAD = 710;
    BlogDAO dao;
    IHumanReadablePostPresenter humanReadablePostPresenter;
    public View uiThreadTarget;
    public View loadItem;

    public BlogAdapter(BlogDAO dao, IHumanReadablePostPresenter humanReadablePostPresenter) {
        this.dao = dao;
        this.humanReadablePostPresenter = humanReadablePostPresenter;
    }

    @NonNull
    @Override
    public BlogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = 0;
        switch (viewType) {
            case VIEW_TYPE_POST:
                layoutId = R.layout.recyclerview_item_blog;
                break;
            case VIEW_TYPE_LOAD:
                layoutId = R.layout.recyclerview_item_loading;
                break;
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        // Records the parent every time a holder is created, exposing it through a public field to
        // code outside this adapter.
        uiThreadTarget = parent;
        return new BlogViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // The extra slot added in getItemCount is the last position, so with 10 posts position 10
        // is the loading row and positions 0 to 9 are posts.
        if (getItemCount() == position + 1) {
            return VIEW_TYPE_LOAD;
        }

        return VIEW_TYPE_POST;
    }

    @Override
    public void onBindViewHolder(@NonNull final BlogViewHolder blogViewHolder, final int position) {
        final ViewGroup layout = blogViewHolder.getLayout();

        if (getItemViewType(position) == VIEW_TYPE_LOAD) {
            // Keeps a public handle on the bottom progress bar; it is hidden on every bind, so
            // only outside code can make it visible.
            loadItem = layout.findViewById(R.id.bottomProgressBar);
            loadItem.setVisibility(View.INVISIBLE);
            return;
        }

        final BlogDAO.Post post = dao.posts.get(position);
        // Storing the post on the holder is what lets onGetImage recognise which post the recycled
        // view currently shows.
        blogViewHolder.post = post;
        TextView title = layout.findViewById(R.id.title);
        TextView excerpt = layout.findViewById(R.id.excerpt);
        ImageView thumb = layout.findViewById(R.id.thumb);
        ConstraintLayout cornerCutter = layout.findViewById(R.id.cornerCutter);
        cornerCutter.setClipToOutline(true);
        ConstraintLayout borderThing = layout.findViewById(R.id.borderThing);

        ProgressBar blogThumbProgressBar = layout.findViewById(R.id.blogThumbProgressBar);
        // The spinner is shown again on every bind because a recycled holder may have hidden it
        // for an earlier post; onGetImage hides it once the image arrives.
        blogThumbProgressBar.setVisibility(View.VISIBLE);

        ViewGroup shareButton = layout.findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (post == null) {
                    return;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, post.link);
                shareIntent.setType("text/plain");
                Intent chooser = Intent.createChooser(shareIntent, null);
                // Starts the chooser through a static context held by MainActivity rather than the
                // clicked view's context.
                MainActivity.staticCtx.startActivity(chooser);
            }
        });

        if (post != null) {
            title.setText(Html.fromHtml(post.title.rendered));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                excerpt.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
            Spanned excerptText = Html.fromHtml(post.excerpt.rendered);
            // Html.fromHtml adds trailing newlines after paragraphs, so text such as "Text\n\n" is
            // trimmed to "Text"; the length check stops the loop on empty text.
            while (excerptText.length() >= 1 && excerptText.charAt(excerptText.length() - 1) == '\n') {
                excerptText = (Spanned) excerptText.subSequence(0, excerptText.length() - 1);
            }
            excerpt.setText(excerptText);
            // An excerpt that is empty after trimming is removed from layout instead of leaving a
            // blank gap.
            if (excerptText.length() == 0) {
                excerpt.setVisibility(View.GONE);
            } else {
                excerpt.setVisibility(View.VISIBLE);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.matomoTracker != null) {
                        TrackHelper.track()
                                .screen("/MainActivity/fragment_blog/" + post.slug)
                                .title("UNICAF Blogs")
                                .with(MainActivity.matomoTracker);
                    } else {
                        Log.e("unicaf_logb", "Matomo tracker not initialzed on add fragment call.");
                    }
                    final MainActivity ctx = (MainActivity) v.getContext();
                    BlogPostFragment blogPostFragment = BlogPostFragment.newInstance(post);
                    ctx.loadNewFragment(
                            blogPostFragment,
                            true,
                            "BLOG_POST_FRAGMENT_TAG"
                    );
                    // The fragment is shown first and then handed to the presenter, so the fetched
                    // content can be filled into a fragment that already exists; posts that
                    // already carry content skip the request.
                    if (post.content.rendered == null || post.content.rendered.equals("")) {
                        humanReadablePostPresenter.setBlogFragment(blogPostFragment);
                        humanReadablePostPresenter.getPost(post);
                    }
                }
            });
            // A featured media id of 0 means the post has no thumbnail, so the bordered image
            // frame is hidden.
            if (post.featuredMediaId == 0) {
                borderThing.setVisibility(View.GONE);
            } else {
                borderThing.setVisibility(View.VISIBLE);
            }
        } else {
            title.setText(R.string.error_generic);
        }

        // Resets the thumbnail to a placeholder so a recycled view never shows the previous post's
        // image while the new one loads.
        thumb.setImageDrawable(layout.getContext().getDrawable(R.drawable.ic_error_temporary));

        // Registers with the association layer map so image and view get associated to the post
        // and don't get confused with other X views with the same function
        BlogImageAndHolderDAO.registerForBlogImage(post, (MainActivity) layout.getContext(), blogViewHolder);
    }

    @Override
    public int getItemCount() {
        return dao.posts.size() + 1;
    }

    /**
     * Holder that both caches the card's root layout and receives thumbnail callbacks, matching
     * them to its bound post by media id.
     */
    class BlogViewHolder extends RecyclerView.ViewHolder implements BlogImageAndHolderDAO.NotifyAbleOnThumbLoaded {
        private ViewGroup layout;
        public BlogDAO.Post post;

        public BlogViewHolder(@NonNull View itemView) {
            super(itemView);
            this.layout = itemView.findViewById(R.id.constraintLayout);
        }

        public ViewGroup getLayout() {
            return layout;
        }

        @Override
        public void onGetImage(BlogImageAndHolderDAO.ImageHolder holder) {
            // Ignore images that belong to a different post than the one currently bound
            if (post != null) {
                if (post.featuredMediaId != holder.id) {
                    return;
                }
            }
            // Once the image matches, it replaces the placeholder and the spinner shown during
            // binding is hidden.
            ImageView thumb = layout.findViewById(R.id.thumb);
            ProgressBar blogThumbProgressBar = layout.findViewById(R.id.blogThumbProgressBar);
            thumb.setImageBitmap(holder.mediaDetails.sizes.thumbnail.bitmap);
            blogThumbProgressBar.setVisibility(View.GONE);
        }

    }
}
