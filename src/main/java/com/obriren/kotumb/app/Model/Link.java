package com.obriren.kotumb.app.Model;

/**
 * A saved or suggested web link: id, URL and title. RSS links have no id.
 */
public class Link {

    private String linkId;
    private String link;
    private String linkName;

    public Link() {
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }
}
