// Stand-in for Umeng Share's web-page media (share-core, not served here): written from this app's calls.
package com.umeng.socialize.media;

/**
 * A web page to share: link, title, description and thumbnail.
 */
public class UMWeb {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMWeb(" + url + ", " + title + ")";
    }
}
