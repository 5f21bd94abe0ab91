package net.dalravo.mobile.ui.bean;

import com.googlecode.androidannotations.annotations.EBean;

/** The application's holder of the child's kindergarten list; nothing reads it yet. */
@EBean
public class ChildGardenListData {
}
