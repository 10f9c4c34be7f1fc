/*
 * Plain bean whose field names keep the capitalised spelling of the reply's keys; fastjson fills
 * the fields through these setters.
 */
package com.tortelix.appphoto.ldata;

/**
 * A folder on the server, filled by fastjson from {"FolderID": 1, "FolderName": "..."}.
 */
public class FolderInfo {
    private int FolderID;
    private String FolderName;

    public int getFolderID() {
        return FolderID;
    }

    public void setFolderID(int folderID) {
        FolderID = folderID;
    }

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }
}
