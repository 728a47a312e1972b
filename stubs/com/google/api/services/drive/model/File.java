/*
 * Unlike the Drive model, this stub has no getters for the mime type or parents, so values set
 * there can't be read back.
 */
package com.google.api.services.drive.model;

import com.google.api.client.util.DateTime;

import java.util.List;

/** Stand-in (see com.google.api.services.drive.Drive): a file's metadata. */
public class File {
    private String id;
    private String name;
    private String mimeType;
    private List<String> parents;
    private Long size;
    private DateTime modifiedTime;

    public String getId() {
        return id;
    }

    public File setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public File setName(String name) {
        this.name = name;
        return this;
    }

    public File setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    public File setParents(List<String> parents) {
        this.parents = parents;
        return this;
    }

    public Long getSize() {
        return size;
    }

    public File setSize(Long size) {
        this.size = size;
        return this;
    }

    public DateTime getModifiedTime() {
        return modifiedTime;
    }

    public File setModifiedTime(DateTime modifiedTime) {
        this.modifiedTime = modifiedTime;
        return this;
    }
}
