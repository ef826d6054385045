/*
 * Pairs a file name with a creation date and orders instances chronologically, so a sorted
 * collection lists the oldest first.
 */
package org.branotec.web.rest.dto;

import java.util.Date;

public class FileObject implements Comparable<FileObject> {
    private Date createdDate = null;
    private String fileName;

    public FileObject(String name, Date date) {
        this.createdDate = date;
        this.fileName = name;
    }

    public Date getCreatedDate() {
        return this.createdDate;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public int compareTo(FileObject o) {
        // Both dates must be non-null; names are ignored, so equal dates compare as 0.
        return this.createdDate.compareTo(o.createdDate);
    }

    @Override
    public String toString() {
        return this.createdDate.toString() + "--" + createdDate.getTime() + "--" + fileName;
    }
}
