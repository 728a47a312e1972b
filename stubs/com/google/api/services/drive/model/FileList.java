package com.google.api.services.drive.model;

import java.util.List;

/** Stand-in (see com.google.api.services.drive.Drive): the files a list request found. */
public class FileList {
    private List<File> files;

    public List<File> getFiles() {
        return files;
    }

    public FileList setFiles(List<File> files) {
        this.files = files;
        return this;
    }
}
