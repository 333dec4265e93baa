/*
 * Carries one note between screens and into the reminder alarm. The same five strings travel two
 * ways. The Parcelable methods write and read them in a fixed order for intents, and Java
 * serialization covers them for the alarm's byte array. The getters and setters do no checks, so
 * the id and date formats described above depend on whoever sets them.
 */
package com.obriren.kotumb.app.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A note with a reminder. The id is numeric (it is also the reminder alarm's action and request
 * code); date is "yyyy-MM-dd" and time "HH:mm:ss". Parcelable for intents, Serializable for the
 * byte array that the reminder alarm carries.
 */
public class Note implements Parcelable, Serializable {

    /**
     * Fixed at 1 so serialized bytes stay readable across builds. Data written under a different
     * value fails to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as text although it must be numeric. A value such as "42" has to be parsed by
     * whatever code needs it as an int.
     */
    private String noteID;
    private String noteTitle;
    private String noteDes;
    private String noteDate;
    private String noteTime;

    public Note() {
    }

    public String getNoteID() {
        return noteID;
    }

    public void setNoteID(String noteID) {
        this.noteID = noteID;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public void setNoteTitle(String noteTitle) {
        this.noteTitle = noteTitle;
    }

    public String getNoteDes() {
        return noteDes;
    }

    public void setNoteDes(String noteDes) {
        this.noteDes = noteDes;
    }

    public String getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(String noteDate) {
        this.noteDate = noteDate;
    }

    public String getNoteTime() {
        return noteTime;
    }

    public void setNoteTime(String noteTime) {
        this.noteTime = noteTime;
    }

    /**
     * Reads in the same order writeToParcel writes. If two lines are swapped on only one side,
     * those two fields trade values; for example, the title would arrive as the description.
     */
    protected Note(Parcel in) {
        noteID = in.readString();
        noteTitle = in.readString();
        noteDes = in.readString();
        noteDate = in.readString();
        noteTime = in.readString();
    }

    /**
     * Lets Android rebuild a Note, or an array of them, from a Parcel. The field must stay public
     * and static and keep the name CREATOR.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    /**
     * Returns 0 because no written field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noteID);
        dest.writeString(noteTitle);
        dest.writeString(noteDes);
        dest.writeString(noteDate);
        dest.writeString(noteTime);
    }
}
