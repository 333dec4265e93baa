package com.obriren.kotumb.app.Utility;

import com.mancj.slideup.SlideUp;
import com.obriren.kotumb.app.Model.Education;
import com.obriren.kotumb.app.Model.Note;
import com.obriren.kotumb.app.Model.Profession;
import com.obriren.kotumb.app.Model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Static values handed from one screen to another.
 */
public class Constants {

    /**
     * A note saved in AddNoteActivity, picked up by the notepad list on resume and then reset to
     * null.
     */
    public static Note note;

    /**
     * List position of the note being edited; -1 means the saved note is a new one.
     */
    public static int REMINDER = -1;

    public static Profession profession;
    public static List<Profession> professionList = new ArrayList<>();
    public static int profession_position;

    public static Education education;
    public static List<Education> educationsList = new ArrayList<>();

    public static boolean completeProfileActivity;
    public static boolean addAnotherProfessionButton;
    public static boolean addAnotherEducationButton;
    public static boolean fromProfile;

    /**
     * Logo file name of the group last created or edited.
     */
    public static String logo;

    /**
     * Avatar file name of the logged-in user; an empty value means the stored user's avatar is
     * used.
     */
    public static String avatar = "";

    public static String SkillDetails_userId;
    public static String JobsDetails_userId;

    /**
     * Name of the skill-details fragment whose likes panel is open ("PostsFragment"), or "".
     */
    public static String skill_fragment = "";

    /**
     * The likes panel of the skill-details posts, built by the posts fragment.
     */
    public static SlideUp slideUp;

    /**
     * The user whose chat is open. The empty user (id "") stands for no open chat, so no sender
     * ever matches it.
     */
    public static User openChatUser = noChatUser();

    private static User noChatUser() {
        User user = new User();
        user.setUserId("");
        return user;
    }
}
