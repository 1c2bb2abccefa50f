/*
 * Holds blog posts built from JSON and turns a downloaded post page into a trimmed HTML document
 * for display. Post keeps one post's fields, with Gson names for the snake-case keys, and
 * loadContent reports through bit flags whether its rendered body changed. addNewPosts merges
 * incoming pages into the posts list by id. The String form of loadHumanReadablePostContent finds
 * a post by id and replaces its rendered content with the page's head, its entry-content div and
 * appended scripts. The parser and stream forms walk or parse a page and return 0 when they
 * finish.
 */
package com.app.unicaf.model.dao;

import android.util.Log;

import com.app.unicaf.api.Constants;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BlogDAO {
    /**
     * Wrapper for JSON fields that arrive as an object holding a single rendered string, such as
     * title, content and excerpt.
     */
    public static class HasRendered {
        public String rendered;
    }
    /**
     * One post. The fields from date on are filled by Gson from the post JSON, while the first
     * four are local state that the JSON does not carry.
     */
    public static class Post {
        public int id = -1;
        /**
         * Set by loadContent; the next call reports it through flag 2.
         */
        public boolean loadedContent = false;
        public int creationPos = -1;
        /**
         * Holds the last result of the String form of loadHumanReadablePostContent: 0 after the
         * entry-content extraction, 1 when the whole page was stored instead. It keeps its initial
         * value until that method sets it.
         */
        public int humanReadableContentLoadReturnCode = -123123123;

        public String date;
        public String date_gmt;
        public HasRendered title = new HasRendered();
        public HasRendered content = new HasRendered();
        public HasRendered excerpt = new HasRendered();
        /**
         * Gson maps the JSON key named in each annotation onto these fields; -1 remains when the
         * key is absent, because the implicit constructor runs the initializers.
         */
        @SerializedName("author") public int authorId = -1;
        @SerializedName("featured_media") public int featuredMediaId = -1;
        @SerializedName("comment_status") public String commentStatus;
        public int[] categories;
        public String link;
        public String slug;
        public boolean sticky = false;

        /**
         * Copies another post's rendered body into this one through loadContent(String). Returns
         * -1 for a null post, and -2 when that post's rendered body is null.
         */
        public int loadContent(BlogDAO.Post post) {
            if (post == null) { Log.e("unicaf_logb", "Post being loaded is null, at BlogDAO.java:Post.loadPost"); return -1; }
            return loadContent(post.content.rendered);
        }

        /**
         * Returns -2 for null content, otherwise bit flags: 1 when the text differed from the
         * current rendered body and replaced it, 2 when content had already been loaded before
         * this call. Example: a first call with new text gives 1, repeating it with the same text
         * gives 2, and then different text gives 3.
         */
        public int loadContent(String content) {
            if (content == null) {Log.e("unicaf_logb", "Uninitialized content in post being loaded, at BlogDAO.java:Post.loadPost"); return -2;}
            int flags = 0;
            // Checked before loadedContent is set below, so flag 2 reflects earlier calls only.
            if (loadedContent) { flags |= 2; }
            if (!content.equals(this.content.rendered)) {this.content.rendered = content; flags |= 1;}
            loadedContent = true;
            return flags;
        }
    }
    public int maxPageIndex = 0;
    public boolean loadedAllPages = false;

    public static final int POSTS_PER_PAGE = 5;

    /**
     * Must be assigned before getPostById or addNewPosts runs, since both iterate it directly.
     */
    public ArrayList<Post> posts;

    // walks the parsed page, copying the head's tags and text into a builder and skipping other elements
    public int loadHumanReadablePostContent(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Each tag is written back as <name> or </name> without its attributes, with text events
        // copied between them.
        StringBuilder humanReadablePostContent = new StringBuilder();

        // The outer loop stops at the first END_TAG it meets at this level, that is, when the
        // element enclosing the parser's starting position closes. Nested elements are consumed by
        // the inner loops, so their end tags never reach this check.
        while (parser.next() != XmlPullParser.END_TAG) {

            int currentType = parser.getEventType();
            // For TEXT events getName is null, which is why the name is compared only inside the
            // START_TAG case.
            String currentName = parser.getName();
            String currentText = parser.getText();

            switch (currentType) {
                case XmlPullParser.START_TAG:

                    //get head

                    if (currentName.equals("head")) {
                        parser.require(XmlPullParser.START_TAG, null, "head");
                        // Depth starts at 1 for the open head. Each nested start adds one and each
                        // end subtracts one, so the loop ends on head's own end tag, which is also
                        // appended. Example: <head><title>x</title></head> goes 1, 2, 1, 0 and
                        // yields <title>x</title></head>.
                        int activeDepth = 1;

                            while (activeDepth > 0) {
                                parser.next();
                                currentType = parser.getEventType();

                                currentName = parser.getName();
                                currentText = parser.getText();
                                switch (currentType) {
                                    case XmlPullParser.START_TAG:
                                        activeDepth++;
                                        humanReadablePostContent.append("<");
                                        humanReadablePostContent.append(currentName);
                                        humanReadablePostContent.append(">");
                                        break;
                                    case XmlPullParser.END_TAG:
                                        activeDepth--;
                                        humanReadablePostContent.append("</");
                                        humanReadablePostContent.append(currentName);
                                        humanReadablePostContent.append(">");
                                        break;
                                    case XmlPullParser.TEXT:
                                        if (currentText != null) {
                                            humanReadablePostContent.append(currentText);
                                        }
                                }
                            }
                            // Throws if the depth count ended on anything other than head's end
                            // tag.
                            parser.require(XmlPullParser.END_TAG, null, "head");
                            // This break leaves only the switch, so the outer loop goes on to the
                            // next sibling.
                            break;

                        }
                        else {
                            // Any other element is skipped whole by the same depth counting,
                            // copying nothing.
                            int activeDepth = 1;
                            while (activeDepth != 0) {
                                int next = parser.next();
                                switch (next) {
                                    case XmlPullParser.END_TAG:
                                        activeDepth--;
                                        break;
                                    case XmlPullParser.START_TAG:
                                        activeDepth++;
                                        break;
                            }
                        }
                    }



            }
        }
        return 0;
    }

    /**
     * Returns -2 when no post has postId, 1 when the entry-content div is missing and the raw page
     * was stored, and 0 after storing the assembled document. The result is also kept in the
     * post's humanReadableContentLoadReturnCode.
     */
    public int loadHumanReadablePostContent(String downloadedContent, int postId) {
        Post post = getPostById(postId);

        if (post == null) {
            return -2;
        }

        // When the page has no "</head>", indexOf returns -1, and a negative start index makes the
        // outer search begin at 0.
        int divEntryContentPos= downloadedContent.indexOf("<div class=\"entry-content\">", downloadedContent.indexOf("</head>"));


        if (divEntryContentPos == -1) {
            post.content.rendered = downloadedContent;
            post.humanReadableContentLoadReturnCode = 1;
            Log.e("unicaf_logb", "loadHumanReadablePostContent(String, int) could not find entry-content div, showing entire page instead.");
            return post.humanReadableContentLoadReturnCode;

        }

        // Inserts a style rule right after the opening head tag, whatever its attributes, so it
        // becomes part of the extracted header. A page without a head gets an empty one first.
        Matcher headTag = Pattern.compile("<head(\\s[^>]*)?>").matcher(downloadedContent);
        if (!headTag.find()) {
            downloadedContent = "<head></head>" + downloadedContent;
            headTag.reset(downloadedContent).find();
        }
        downloadedContent = downloadedContent.substring(0, headTag.end()) + "\n<style id='aasd' type='text/css'>\n" +
                ".owl-nav a i{line-height:32px}\n"+
                "</style>" + downloadedContent.substring(headTag.end());



        // The header end is searched anew because the inserted style shifted everything after the
        // opening tag.
        int headerIndexStart = headTag.start();
        // The header spans from the opening head tag through the first closing head tag after it,
        // so it includes the inserted style.
        int headerIndexEnd = downloadedContent.indexOf("</head>", headerIndexStart)+"</head>".length();
        // Searched again rather than reusing divEntryContentPos, whose offset is stale after the
        // insertion.
        int contentIndexStart = downloadedContent.indexOf("<div class=\"entry-content\">", headerIndexEnd);

        // walk the nested <div / </div tags to find where the entry-content div closes

        int divTagIndex = contentIndexStart;
        // Depth 1 counts the entry-content div itself. Each pass jumps to whichever of the next
        // "<div" or "</div" comes first after the current tag; "</div" never matches "<div", so
        // the two searches do not overlap. Example: <div class="entry-content"><div>a</div></div>
        // moves 1, 2, 1, 0 and stops on the outer closing tag.
        int depth = 1;

        while (depth > 0) {
            int divStartPos = downloadedContent.indexOf("<div", divTagIndex+1);
            int divClosePos = downloadedContent.indexOf("</div", divTagIndex+1);
            if (divStartPos != -1 && (divStartPos < divClosePos || divClosePos == -1)) {
                depth++;
                divTagIndex = divStartPos;
                continue;
            }
            if (divClosePos != -1 && (divStartPos > divClosePos || divStartPos == -1)) {
                depth--;
                divTagIndex = divClosePos;
                continue;
            }
            // Neither tag was found, so the page ends with the div still open, and the walk stops
            // at the last tag it saw.
            break;
        }

        // Extends the end past the whole "</div>" found at or after the last tag reached.
        int contentIndexEnd = downloadedContent.indexOf("</div>", divTagIndex)+"</div>".length();


        String headerHTML = downloadedContent.substring(headerIndexStart, headerIndexEnd);

        // The original opening tag is dropped and replaced by one with justified text, followed by
        // the content through its closing tag.
        String bodyHTML = "<div class=\"entry-content\" style=\"text-align:justify\">" + downloadedContent.substring(contentIndexStart+"<div class=\"entry-content\">".length(), contentIndexEnd);

        // The appended scripts load a script from the site's base URL. They also make in-page
        // anchor links whose target id is absent from this extract open the post's link plus the
        // anchor in a new window.
        String imageJS = "\n<script type=\"text/html\" id=\"wpb-modifications\"></script><script type='text/javascript' src='" + Constants.base_url_non_api + "/wp-content/themes/dt-the7/js/main.min.js?ver=9.7.1' id='dt-main-js'></script>" +
                "<script type='text/javascript'>" +
                "var currentUrl=\""+post.link+"\";\n" +
                "var ecList = document.getElementsByClassName(\"entry-content\");\n" +
                "for(var i=0;i<ecList.length;i++){\n" +
                "    var el = ecList[i];\n" +
                "    links = el.getElementsByTagName(\"a\");\n" +
                "    for(var j=0;j<links.length;j++){\n" +
                "        var a = links[j];\n" +
                "        var attr = a.getAttribute(\"href\");\n" +
                "        var anchorId = \"\";\n" +
                "        if(attr && attr.length>1){\n" +
                "            console.log(attr);\n" +
                "            if(attr[0]==\"#\"){//check if anchor tag\n" +
                "                anchorId = attr.substring(1,attr.length);\n" +
                "                if(!document.getElementById(anchorId)){\n" +
                "                    a.addEventListener(\"click\",()=>{window.open(currentUrl+attr,\"_blank\")});\n" +
                "                }\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "}" +
                "</script>";

        // Fixed overlay markup with pswp class names is added after the scripts, carrying its own
        // image entries and controls.
        imageJS +=  "<div class=\"pswp\" tabindex=\"-1\" role=\"dialog\" aria-hidden=\"true\" style=\"\">\n" +
                "\t<div class=\"pswp__bg\" style=\"\"></div>\n" +
                "\t<div class=\"pswp__scroll-wrap hide-pspw-share\">\n" +
                "\t\t<div class=\"pswp__container\" style=\"transform: translate3d(0px, 0px, 0px);\">\n" +
                "\t\t\t<div class=\"pswp__item\" style=\"display: block; transform: translate3d(-1773px, 0px, 0px);\"><div class=\"pswp__zoom-wrap\" style=\"transform: translate3d(560px, 44px, 0px) scale(1);\"><div class=\"pswp__img pswp__img--placeholder pswp__img--placeholder--blank\" style=\"width: 462px; height: 694px; display: none;\"></div><img class=\"pswp__img\" src=\"https://cdn.example/wp-content/uploads/2013/12/1302.jpg\" style=\"width: 462px; height: 694px;\"></div></div>\n" +
                "\t\t\t<div class=\"pswp__item\" style=\"transform: translate3d(0px, 0px, 0px);\"><div class=\"pswp__zoom-wrap active-item\" style=\"transform: translate3d(392px, 125px, 0px) scale(0.766571);\"><div class=\"pswp__img pswp__img--placeholder pswp__img--placeholder--blank\" style=\"width: 1044px; height: 694px; display: none;\"></div><img class=\"pswp__img\" src=\"https://cdn.example/wp-content/uploads/2013/12/1341.jpg\" style=\"display: block; width: 1044px; height: 694px;\"></div></div>\n" +
                "\t\t\t<div class=\"pswp__item\" style=\"display: block; transform: translate3d(1773px, 0px, 0px);\"><div class=\"pswp__zoom-wrap\" style=\"transform: translate3d(392px, 125px, 0px) scale(0.768012);\"><div class=\"pswp__img pswp__img--placeholder pswp__img--placeholder--blank\" style=\"width: 1042px; height: 694px; display: none;\"></div><img class=\"pswp__img\" src=\"https://cdn.example/wp-content/uploads/2013/12/1362.jpg\" style=\"width: 1042px; height: 694px;\"></div></div>\n" +
                "\t\t</div>\n" +
                "\t\t<div class=\"pswp__ui pswp__ui--fit pswp__ui--hidden\">\n" +
                "\t\t\t<div class=\"pswp__top-bar\">\n" +
                "\t\t\t\t<div class=\"pswp__counter\">2 / 33</div>\n" +
                "\t\t\t\t<button class=\"pswp__button pswp__button--close\" title=\"Close (Esc)\" aria-label=\"Close (Esc)\"></button>\n" +
                "\t\t\t\t<button class=\"pswp__button pswp__button--share\" title=\"Share\" aria-label=\"Share\"></button>\n" +
                "\t\t\t\t<button class=\"pswp__button pswp__button--fs\" title=\"Toggle fullscreen\" aria-label=\"Toggle fullscreen\"></button>\n" +
                "\t\t\t\t<button class=\"pswp__button pswp__button--zoom\" title=\"Zoom in/out\" aria-label=\"Zoom in/out\"></button>\n" +
                "\t\t\t\t<div class=\"pswp__preloader\">\n" +
                "\t\t\t\t\t<div class=\"pswp__preloader__icn\">\n" +
                "\t\t\t\t\t\t<div class=\"pswp__preloader__cut\">\n" +
                "\t\t\t\t\t\t\t<div class=\"pswp__preloader__donut\"></div>\n" +
                "\t\t\t\t\t\t</div>\n" +
                "\t\t\t\t\t</div>\n" +
                "\t\t\t\t</div>\n" +
                "\t\t\t</div>\n" +
                "\t\t\t<div class=\"pswp__share-modal pswp__share-modal--hidden pswp__single-tap\">\n" +
                "\t\t\t\t<div class=\"pswp__share-tooltip\"></div> \n" +
                "\t\t\t</div>\n" +
                "\t\t\t<button class=\"pswp__button pswp__button--arrow--left\" title=\"Previous (arrow left)\" aria-label=\"Previous (arrow left)\">\n" +
                "\t\t\t</button>\n" +
                "\t\t\t<button class=\"pswp__button pswp__button--arrow--right\" title=\"Next (arrow right)\" aria-label=\"Next (arrow right)\">\n" +
                "\t\t\t</button>\n" +
                "\t\t\t<div class=\"pswp__caption\">\n" +
                "\t\t\t\t<div class=\"pswp__caption__center\"><h5>1341</h5></div>\n" +
                "\t\t\t</div>\n" +
                "\t\t</div>\t\n" +
                "\t</div>\n" +
                "</div>";

        bodyHTML += imageJS;

        // This script sets every element of class ult-item-wrap to the height of the tallest
        // vc_single_image-img image, measured when the script runs.
        bodyHTML += "<script type='text/javascript'>var images = document.getElementsByClassName(\"vc_single_image-img\");\n" +
                "var max=0;\n"+
                "for(var i=0; i<images.length; i++){\n\t" +
                "max=Math.max(images[i].height,max);\n" +
                "}\n" +
                "var wraps = document.getElementsByClassName(\"ult-item-wrap\");\n" +
                "for(var i=0; i<wraps.length; i++){\n" +
                "\twraps[i].style.height=max+\"px\";\n" +
                "}</script>";

        bodyHTML += "</body>";

        // The result has the head, then a body holding only the extracted content and the
        // additions.
        String humanReadablePostContent = headerHTML + "<body>" + bodyHTML;

        if (humanReadablePostContent == null) {
            return -1;
        }

        if (post == null) {
            return -2;
        }

        // Replaces the body that came from the JSON.
        post.content.rendered = humanReadablePostContent;
        post.humanReadableContentLoadReturnCode = 0;
        return post.humanReadableContentLoadReturnCode;
    }

    /**
     * Parses the stream as XML into a DOM and adopts its head element into a new empty document
     * when exactly one exists; otherwise it logs. Returns 0 whenever parsing succeeds, while
     * malformed input raises SAXException.
     */
    public int loadHumanReadablePostContent(InputStream stream, int postId) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        try {
            // These settings stop the parser from resolving external entities where it supports
            // them. Parsers that don't support them throw, and the catch lets parsing go on.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // the platform parser does not support these features
        }
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

        Document humanReadablePostContent = dBuilder.newDocument();

        Document doc = dBuilder.parse(stream);


        NodeList head = doc.getElementsByTagName("head");

        if (head.getLength() == 1) {
            humanReadablePostContent.adoptNode(head.item(0));
        }
        else {
            Log.wtf("unicaf_logb", "humanreadable post content has multiple heads??");
        }

        NodeList divs = doc.getElementsByTagName("div");

        for (int q = 0; q < divs.getLength(); q++) {
            divs.item(q);


        }

        return 0;
    }

    /**
     * A linear scan that returns the first post with the id, or null.
     */
    public Post getPostById(int postId) {
        for (Post p : posts) {
            if (p.id == postId) {
                return p;
            }
        }
        return null;
    }

    /**
     * @param newPosts new post array to append to the currently available posts
     * @return -1 if newPosts is null, otherwise total of newly added posts
     */
    public int addNewPosts(ArrayList<Post> newPosts) {
        // Example: with posts 1 and 2 held, new ids 2, 3, 3 add one post 3 and return 1, because
        // getPostById finds the second 3 once the first has been added.
        if (newPosts == null) {
            return -1;
        }
        int counter = 0;
        for (Post newPost : newPosts) {
            if (getPostById(newPost.id) == null) {
                posts.add(newPost);
                counter++;
            }
        }
        return counter;
    }
}
