// Stand-in for Umeng Share's WeChat mini-program media (share-core, not served here): written from
// this app's calls.
package com.umeng.socialize.media;

/**
 * A mini-program page to share: fallback web link, title, description, page path, the program's
 * user name and thumbnail.
 */
public class UMMin {
    private final String webUrl;
    private String title;
    private String description;
    private String path;
    private String userName;
    private UMImage thumb;

    public UMMin(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        return "UMMin(" + userName + ", " + path + ")";
    }
}
