package net.dalravo.mobile.ui.bean;

/** The staff attendance of one day. */
public class TeacherAttendItem {
}
