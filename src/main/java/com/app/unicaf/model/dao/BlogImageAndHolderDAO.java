/*
 * Caches media holders and delivers their bitmaps to callers that ask for a post's featured image.
 * registerForBlogImage looks up the holder by the post's featured media id. If the wanted bitmap
 * is present it calls back at once; otherwise it queues the getter in the thumbnail or full-size
 * queue, chosen by the getter's interface, and either starts downloads or asks MainActivity for
 * the holder. After a holder arrives, notifyHolderUpdate runs processQueue, whose Picasso targets
 * store the bitmap, call the queued getters for that id and drop their own entry.
 */
package com.app.unicaf.model.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import com.app.unicaf.R;
import com.app.unicaf.view.activity.MainActivity;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashSet;

public class BlogImageAndHolderDAO {
    private static BlogImageAndHolderDAO staticRef = null;

    /**
     * Callback that receives the holder once the wanted size has a bitmap; the two subinterfaces
     * only select the queue.
     */
    public interface NotifyAbleGeneric {
        void onGetImage(ImageHolder img);
    }

    public interface NotifyAbleOnImageLoaded extends NotifyAbleGeneric {}
    public interface NotifyAbleOnThumbLoaded extends NotifyAbleGeneric {}

    /**
     * Pairs of media id and getter waiting for a full-size bitmap, with noThumbQueue holding the
     * same for thumbnails. One id may appear in several entries.
     */
    public static ArrayList<Pair<Integer, NotifyAbleGeneric>> noImageQueue = new ArrayList<>();
    public static ArrayList<Pair<Integer, NotifyAbleGeneric>> noThumbQueue = new ArrayList<>();


    /**
     * Picasso holds Targets weakly, so each one is kept here to stop it being collected before its
     * callback runs, and is let go once it has run.
     */
    public static HashSet<Target> garbageCollectorIsABully = new HashSet<>();


    /**
     * Gson target for a media item, keeping the full and thumbnail sizes under
     * media_details.sizes. Each Size carries its source_url and, once loaded, its bitmap.
     */
    public static class ImageHolder {
        public int id;
        @SerializedName("media_details") public MediaDetails mediaDetails = new MediaDetails();

        public static class Size {
            public String file;
            public Bitmap bitmap;
            public String mime_type;
            public int height;
            public int width;
            public String source_url;
        }

        public static class Sizes {
            public Size full;
            public Size thumbnail;
        }

        public static class MediaDetails {
            public Sizes sizes;
        }

        /**
         * Gives a holder built here a Sizes object, so getThumb and getMaxSize return null sizes
         * rather than failing on a missing container.
         */
        public ImageHolder() {
            mediaDetails.sizes = new Sizes();
        }

        public Size getThumb() {
            return mediaDetails.sizes.thumbnail;
        }

        public Size getMaxSize() {
            return mediaDetails.sizes.full;
        }

        /**
         * Replaces all media details, including any source URLs, with fresh sizes whose bitmaps
         * are the large and small error drawables. Needs a Context for its resources.
         */
        public void setUpErrorImages(Context ctx) {
            // replace both sizes with the error placeholder images
            mediaDetails = new MediaDetails();
            mediaDetails.sizes = new Sizes();
            mediaDetails.sizes.thumbnail = new Size();
            mediaDetails.sizes.full = new Size();
            mediaDetails.sizes.full.bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_error_temp_large);
            mediaDetails.sizes.thumbnail.bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_error_temporary);
        }
    }

    //todo this list only grows... we can clean it sometimes.
    public static ArrayList<ImageHolder> imageHolders = new ArrayList<>();

    /**
     * Lazily creates the single instance and, on that first call, adds a holder with id 0 that
     * uses the empty drawable for both sizes, so media id 0 is answered with no download.
     * MainActivity.staticCtx must be set before the first call.
     */
    public static BlogImageAndHolderDAO getInstance() {
        if (staticRef == null) {
            staticRef = new BlogImageAndHolderDAO();
            ImageHolder emptyImageHolder = new ImageHolder();
            emptyImageHolder.id = 0;
            ImageHolder.Size emptyImage = new ImageHolder.Size();
            emptyImage.bitmap = BitmapFactory.decodeResource(MainActivity.staticCtx.getResources(), R.drawable.empty);
            emptyImageHolder.mediaDetails.sizes.full = emptyImage;
            emptyImageHolder.mediaDetails.sizes.thumbnail = emptyImage;
            imageHolders.add(emptyImageHolder);
        }
        return staticRef;
    }

    private BlogImageAndHolderDAO() {}

    /**
     * Example: a thumbnail getter for media 7 with no cached holder is queued as (7, getter), and
     * MainActivity.getImageHolder(post.id, 7) is called. Once holder 7 is cached, a call to
     * notifyHolderUpdate(7) downloads its thumbnail and calls the getter.
     */
    public static void registerForBlogImage(BlogDAO.Post post, MainActivity mainActivity, NotifyAbleGeneric getter) {
        boolean isThumb = getter instanceof NotifyAbleOnThumbLoaded;
        Pair<Integer,ImageHolder> imageHolderPair = findImageHolderById(post.featuredMediaId);
        if (imageHolderPair.first > -1) {
            if ((isThumb ?
                    imageHolderPair.second.getThumb() : imageHolderPair.second.getMaxSize()).bitmap != null) {
                getter.onGetImage(imageHolderPair.second);
            } else  {
                if (isThumb) {
                    noThumbQueue.add(new Pair<>(post.featuredMediaId, getter));
                } else {
                    noImageQueue.add(new Pair<>(post.featuredMediaId, getter));
                }
                // The holder exists but lacks this size, so only entries for this id are
                // processed.
                BlogImageAndHolderDAO.processQueue(post.featuredMediaId, false);
            }
        } else {
            if (isThumb) {
                noThumbQueue.add(new Pair<>(post.featuredMediaId, getter));
            } else {
                noImageQueue.add(new Pair<>(post.featuredMediaId, getter));
            }
            ((MainActivity) MainActivity.staticCtx).getImageHolder(post.id, post.featuredMediaId);
        }
    }

    /**
     * Starts a download for each queued entry whose key matches, or for every entry when invokeAll
     * is true. Entries whose holder is not cached yet are skipped and stay queued. The queues are
     * walked through copies, since a bitmap in Picasso's memory cache arrives, and its entry
     * leaves the queue, inside into().
     */
    public static void processQueue(int mediaId, boolean invokeAll) {

        //todo add identity to target and do not repeat request if already requested image
        for (Pair<Integer, BlogImageAndHolderDAO.NotifyAbleGeneric> queued : new ArrayList<>(BlogImageAndHolderDAO.noThumbQueue)) {
            // queued.first is unboxed for the comparison with the int, so ids compare by value.
            if (invokeAll || queued.first == mediaId) {
                ImageHolder holder = findImageHolderById(queued.first).second;
                if (holder == null) {
                    continue;
                }

                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The strong reference is released first. This request's entry leaves the
                        // queue only after the matching getters have been called, so it also
                        // receives the image.
                        BlogImageAndHolderDAO.garbageCollectorIsABully.remove(this);
                        holder.getThumb().bitmap = bitmap;
                        BlogImageAndHolderDAO.notifyImageUpdate(holder, true);
                        BlogImageAndHolderDAO.noThumbQueue.remove(queued);
                    }
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // A failed download stores the small error drawable through the success
                        // path, so getters are still called and the entry leaves the queue.
                        onBitmapLoaded(BitmapFactory.decodeResource(MainActivity.staticCtx.getResources(), R.drawable.ic_error_temporary), null);
                    }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {}
                };

                BlogImageAndHolderDAO.garbageCollectorIsABully.add(target);
                Picasso.get().load(holder.getThumb().source_url).into(target);
            }
        }

        for (Pair<Integer, BlogImageAndHolderDAO.NotifyAbleGeneric> queued : new ArrayList<>(BlogImageAndHolderDAO.noImageQueue)) {
            if (invokeAll || queued.first == mediaId) {
                ImageHolder holder = findImageHolderById(queued.first).second;
                if (holder == null) {
                    continue;
                }

                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        BlogImageAndHolderDAO.garbageCollectorIsABully.remove(this);
                        holder.getMaxSize().bitmap = bitmap;
                        BlogImageAndHolderDAO.notifyImageUpdate(holder, false);
                        BlogImageAndHolderDAO.noImageQueue.remove(queued);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        // Same as the thumbnail path, with the large error drawable.
                        onBitmapLoaded(BitmapFactory.decodeResource(MainActivity.staticCtx.getResources(), R.drawable.ic_error_temp_large), null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                BlogImageAndHolderDAO.garbageCollectorIsABully.add(target);
                Picasso.get().load(holder.getMaxSize().source_url).into(target);


            }
        }
    }

    /**
     * Instance entry point for when the holder for mediaId is available; it starts downloads for
     * the queued entries with that id.
     */
    public void notifyHolderUpdate(int mediaId) {
        processQueue(mediaId, false);
    }

    /**
     * Calls every queued getter whose id matches, not only the one whose download finished.
     * Entries leave the queue only when their own target completes, so a getter may be called
     * again by a later download for the same id.
     */
    public static void notifyImageUpdate(ImageHolder holder, boolean isThumb) {
        if (isThumb) {
            for (int i = 0; i < BlogImageAndHolderDAO.noThumbQueue.size(); i++) {
                if (holder.id == BlogImageAndHolderDAO.noThumbQueue.get(i).first) {
                    BlogImageAndHolderDAO.noThumbQueue.get(i).second.onGetImage(holder);
                }
            }
        } else {
            for (int i = 0; i < BlogImageAndHolderDAO.noImageQueue.size(); i++) {
                if (holder.id == BlogImageAndHolderDAO.noImageQueue.get(i).first) {
                    BlogImageAndHolderDAO.noImageQueue.get(i).second.onGetImage(holder);
                }
            }
        }
    }


    /**
     * Returns (index, holder) for the first holder with the id, (-1, null) when none matches, and
     * (-2, null) when the list is null.
     */
    public static Pair<Integer, ImageHolder> findImageHolderById(int id) {
        if (imageHolders == null) {
            return new Pair<>(-2, null);
        }
        for (int i = 0; i < imageHolders.size(); i++) {
            if (imageHolders.get(i).id == id) {
                return new Pair<>(i, imageHolders.get(i));
            }
        }
        return new Pair<>(-1, null);
    }
}
