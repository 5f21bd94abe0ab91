/*
 * Shows a parent's list of teachers and lets the user open a message or profile screen for a
 * contact. After the view is created, getContact posts the garden and class ids, parses the JSON
 * reply with Gson into TeacherBean, and on error code 0 shows the teacher count and fills the list
 * through TeacherAdaptor. Tapping a teacher row opens the message screen. GetContactList, the two
 * child-click listeners and ReceiverAdapter handle a two-level class/contact tree, where tapping a
 * child opens messaging for result 10012 and onActivityResult copies a refresh flag into
 * MainActivity. Both adapters share the image options built in onCreate, and TeacherAdaptor uses
 * the inflater set in onViewCreated.
 */
package net.dalravo.mobile.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.db.MessageData;
import net.dalravo.mobile.mode.ToastFactory;
import net.dalravo.mobile.ui.bean.ClassData;
import net.dalravo.mobile.ui.bean.ContactInfo;
import net.dalravo.mobile.ui.bean.ContactInfoParcelable;
import net.dalravo.mobile.ui.bean.ContactUserItem;
import net.dalravo.mobile.ui.bean.Role;
import net.dalravo.mobile.ui.MainActivity;
import net.dalravo.mobile.ui.protal.MyProfileFragmentActivity_;
import net.dalravo.mobile.ui.protal.SendMessageFragmentActivity_;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;
import net.dalravo.mobile.view.CircleImageBorderView;
import net.dalravo.mobile.widget.xml.MyListView;
import net.dalravo.umeng.UmengAnalytics;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The annotation names the same layout that onCreateView inflates by hand, so both refer to
 * tab_contacts.
 */
@EFragment(R.layout.tab_contacts)
public class MyAddressListFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag used by every LogHelper call in this fragment.
     */
    private static final String TabContact = "TabContact";

    private ReceiverAdapter mReceiverAdapter = null;
    /**
     * Group headers for the fragment's own garden, index-aligned with mChilds, so mChilds.get(i)
     * holds the contacts under mGroups.get(i). GetContactList replaces both lists together, and
     * ExpandChildListener reads both.
     */
    private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();
    private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();
    private ArrayList<ClassData.Clazz> mClassList = new ArrayList<ClassData.Clazz>();
    /**
     * Replaced by the full result list whenever GetContactList gets a non-empty result.
     */
    private ArrayList<ContactInfo> mContactInfoList = new ArrayList<ContactInfo>();

    /**
     * Page name passed to the analytics start and end calls; onResume and onPause use the same
     * constant so each start has a matching end.
     */
    private static final String UmengPage = "通讯录： MyAddressListFragment";

    /**
     * Injected application object that supplies the garden id, class id, parent id and name, login
     * info and account role used below.
     */
    @App
    public MyApplication application;
    @Bean
    public MyServiceProvider serviceProvider;
    /**
     * Image options shared by ReceiverAdapter and TeacherAdaptor. The avatar drawable is shown
     * while loading, for an empty URI and on failure, and images are cached in memory and on disk.
     */
    protected DisplayImageOptions options;


    /**
     * Bundle kept by onActivityCreated so that refreshActivity can pass it back in.
     */
    private Bundle savedInstanceState;

    /**
     * View references set in onViewCreated; they are null before that, and the network callback in
     * getContact writes to them.
     */
    public TextView tv_mycontact;
    public MyListView mMylistview;
    /**
     * Built from the activity in onViewCreated and used by TeacherAdaptor.getView to inflate its
     * rows.
     */
    private LayoutInflater mInflater;
    ArrayList<TeacherBean> mList = new ArrayList<TeacherBean>();

    /**
     * Builds the shared image options here, before any view or adapter exists, so both adapters
     * find them ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.message_avatar)
                .showImageForEmptyUri(R.drawable.message_avatar)
                .showImageOnFail(R.drawable.message_avatar).cacheInMemory(true).cacheOnDisc(true).build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics time only the span while the fragment is
        // in the foreground.
        UmengAnalytics.onPageStart(UmengPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.onPageEnd(UmengPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves the view unattached; the fragment manager adds the returned view to
        // the container itself.
        LogHelper.i(TabContact, " onCreateView");

        return inflater.inflate(
                R.layout.tab_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views and the inflater must be found before getContact runs, because its success
        // callback writes tv_mycontact and mMylistview, and TeacherAdaptor inflates rows with
        // mInflater.
        tv_mycontact = (TextView) view.findViewById(R.id.tv_mycontact);
        mMylistview = (MyListView) view.findViewById(R.id.mycontact_listview);
        mInflater = LayoutInflater.from(getActivity());

        getContact();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saves the bundle for a later refreshActivity call.
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * Sends the request asynchronously and returns at once; all UI updates happen in the
     * callbacks. Each call builds a new adapter and replaces the one already on the list.
     */
    public void getContact() {
        HttpUtils_2 httputils = new HttpUtils_2();
        RequestParams params = new RequestParams();
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        // The garden id and class id go in the POST body as form pairs named gid and classid.
        list.add(new BasicNameValuePair("gid", application.getCurrentGardenId()));
        list.add(new BasicNameValuePair("classid", application.getClassId()));
        params.addBodyParameter(list);
        httputils.send(HttpRequest.HttpMethod.POST,
                "https://api.school-portal.example/photo.asmx/GetReceiversByParent", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // The reply can arrive after the fragment has left its activity. The null
                        // check keeps the toast from being shown without a context, so in that
                        // case the failure is silently dropped.
                        if (getActivity() != null) {
                            ToastFactory.showToast(getActivity(), arg1);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Gson gson = new Gson();
                        // Gson fills TeacherBean by matching JSON keys to its field names exactly,
                        // for example ErrorCode and teachers, so renaming a field breaks parsing
                        // of that key.
                        final TeacherBean bean = gson.fromJson(arg0.result,
                                TeacherBean.class);

                        // Only error code 0 changes the screen; any other code leaves the count
                        // and the list as they were and shows nothing to the user.
                        if (bean.getErrorCode() == 0) {
                            // Appending an empty string turns the int count into text, so setText
                            // uses the string overload rather than treating the number as a
                            // resource id.
                            tv_mycontact.setText(bean.getTeachers().size() + "");
                            mMylistview.setVisibility(View.VISIBLE);
                            TeacherAdaptor adapter = new TeacherAdaptor(bean);
                            mMylistview.setAdapter(adapter);
                            // The listener captures the final bean, so position indexes the same
                            // teachers list that TeacherAdaptor displays.
                            mMylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position,
                                                        long id) {
                                    MessageData messageData = new MessageData();
                                    // For this message the current parent is the receiver and the
                                    // tapped teacher is the sender.
                                    String receiverId = application
                                            .getIDOfParent();
                                    messageData.setReceiverID(receiverId);
                                    messageData.setReceiverName(application
                                            .getNameofParent());

                                    messageData.setSendID(bean.getTeachers().get(position).getUserid() + "");
                                    messageData.setSendName(bean.getTeachers().get(position).getTName());

                                    // The int user id is joined to the parent id string as text,
                                    // not added. For example, teacher 12 and parent "34" give
                                    // "1234".
                                    messageData.setParentId(bean.getTeachers().get(position).getUserid() + application
                                                    .getIDOfParent()
                                    );
                                    Intent intent = new Intent(getActivity(),
                                            SendMessageFragmentActivity_.class);
                                    Bundle bundle = new Bundle();

                                    bundle.putSerializable("data",
                                            messageData);
                                    // The teacher's position title and class name travel as
                                    // separate extras next to the serialized MessageData.
                                    bundle.putString("key_t_pos", bean.getTeachers().get(position).getTPos());
                                    bundle.putString("key_class_name", bean.getTeachers().get(position).getClassName());
                                    bundle.putBoolean("key_is_from_contact", true);
                                    bundle.putBoolean("Is_Get_Message", true);
                                    intent.putExtras(bundle);
                                    // Started with startActivity rather than for a result, so
                                    // onActivityResult never sees a reply from this path, unlike
                                    // the expandable-list taps.
                                    getActivity().startActivity(intent);
                                }
                            });
                        }
                    }
                });

    }

    /**
     * Calls onActivityCreated again with the stored bundle, which runs the superclass call a
     * second time and stores the same bundle again.
     */
    public void refreshActivity() {
        onActivityCreated(savedInstanceState);
        LogHelper.e(TabContact, "refreshActivity------");
    }

    @SuppressLint("NewApi")
    public void changeTitleBackground(int currentIndex) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10012, which the child-click listeners use, is handled; every other
        // code falls through to the outer default.
        switch (requestCode) {
            case 10012:
                LogHelper.i(TabContact, "onActivityResult Contact_message--");

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        LogHelper.i(TabContact, "onActivityResult RESULT_OK--");

                        // A RESULT_OK reply without data leaves MainActivity.mIsChatRefresh
                        // unchanged. With data, a missing "is_chat_refresh" extra sets the flag to
                        // false.
                        if (data != null) {
                            boolean isChatRefresh = data.getBooleanExtra("is_chat_refresh", false);
                            // Written into a static field so MainActivity can read the flag
                            // without a reference to this fragment.
                            MainActivity.mIsChatRefresh = isChatRefresh;
                            LogHelper.i(TabContact, "MainActivity.isChatRefresh:" + MainActivity.mIsChatRefresh);
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;

        }
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();


    }

    /**
     * Loads the contacts as a list of ContactInfo, one per garden. call() chooses the service
     * method by account role, and onSuccess stores the first entry in the fragment fields and
     * builds a view and adapter for each later entry.
     */
    private class GetContactList extends SafeAsyncTask<ArrayList<ContactInfo>> {
        @Override
        protected void onPreExecute() throws Exception {
            super.onPreExecute();

        }

        @Override
        public ArrayList<ContactInfo> call() throws Exception {
            // School, healthcare and teacher accounts use getNewContacts, and student accounts use
            // getContactsByParent. Any other role returns null, which onSuccess treats like an
            // empty list.
            if (Role.SCHOOL.equals(application.getAccountRole()) ||
                    Role.HEALTHCARE.equals(application.getAccountRole()) ||
                    Role.TEACHER.equals(application.getAccountRole())) {
                return serviceProvider.getMyService(application).getNewContacts();
            } else if (Role.STUDENT.equals(application.getAccountRole())) {
                return serviceProvider.getMyService(application).getContactsByParent();
            }
            return null;
        }

        @Override
        protected void onSuccess(ArrayList<ContactInfo> contactInfoList) throws Exception {
            super.onSuccess(contactInfoList);

            // On a null or empty result the method returns early, so the earlier lists in the
            // application and fragment stay unchanged.
            if (contactInfoList == null || contactInfoList.size() <= 0)
                return;

            application.setContactInfoList(contactInfoList);
            mContactInfoList = contactInfoList;

            // Entry 0 becomes the fragment's own tree: its class names are the groups and its
            // per-class lists are the children, at matching indexes.
            ContactInfo contactInfo = contactInfoList.get(0);

            mChilds = contactInfo.getContacArrayLists();
            mGroups = contactInfo.getClassNames();

            /**
             * 其他幼儿园的通讯录联系人
             */
            if (contactInfoList.size() > 1) {
                int s = contactInfoList.size();

                // Starts at index 1 because entry 0 was used above. For example, a list of three
                // gardens builds two extra views, for entries 1 and 2.
                for (int i = 1; i < s; i++) {
                    ContactInfo c = contactInfoList.get(i);

                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_other_garden, null);
                    TextView gardenName = (TextView) view.findViewById(R.id.contact_other_garden_name);
                    gardenName.setText(c.getGardenName());

                    ExpandableListView expandableListView = (ExpandableListView) view.findViewById(R.id.contact_other_expandlistview);
                    ArrayList<ContactUserItem> groups = new ArrayList<ContactUserItem>();
                    ArrayList<ArrayList<ContactUserItem>> childs = new ArrayList<ArrayList<ContactUserItem>>();

                    // The empty lists created just above are replaced by this entry's own lists,
                    // and the listener and adapter both get those same lists, so their indexes
                    // agree.
                    groups = c.getClassNames();
                    childs = c.getContacArrayLists();
                    expandableListView
                            .setOnChildClickListener(new OhterGardenExpandChildListener(groups, childs));
                    ReceiverAdapter receiverAdapter = new ReceiverAdapter(getActivity(), groups, childs);
                    expandableListView.setAdapter(receiverAdapter);

                }
            }
        }

        @Override
        protected void onException(Exception e) throws RuntimeException {
            super.onException(e);
        }

        @Override
        protected void onFinally() throws RuntimeException {
            super.onFinally();
        }
    }

    /**
     * 点击联系人列表跳到消息界面
     */
    private class ExpandChildListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {

            // Indexes the fragment-level mChilds, so this listener only matches a list whose
            // adapter was built from mGroups and mChilds.
            ContactUserItem contactUserItem = mChilds.get(groupPosition).get(childPosition);
            Intent intent = new Intent(getActivity(),
                    SendMessageFragmentActivity_.class);
            MessageData messageData = new MessageData();
            // The logged-in user is the receiver and the tapped contact is the sender. The int
            // user id becomes a string by concatenation.
            String receiverId = application.getUser_2().getLoginInfo().getUserid() + "";

            messageData.setReceiverID(receiverId);
            messageData.setReceiverName(application.getUser_2().getLoginInfo().getUserName());

            messageData.setSendID(contactUserItem.getContactId());
            messageData.setSendName(contactUserItem.getContactName());

            // Two id strings joined as text, so contact "12" and user "34" give "1234".
            messageData.setParentId(contactUserItem.getContactId() + receiverId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", messageData);
            bundle.putBoolean("Is_Get_Message", true);
            bundle.putBoolean("key_is_from_contact", true);

            ContactUserItem item = mGroups.get(groupPosition);
            // For group kind 3 the class name comes from the group header. For any other kind it
            // comes from the contact itself. Both branches send the contact's own position title.
            if (item.getKind() != 3) {
                bundle.putString("key_t_pos", contactUserItem.getTPos());
                bundle.putString("key_class_name", contactUserItem.getClassName());
            } else {
                bundle.putString("key_t_pos", contactUserItem.getTPos());
                bundle.putString("key_class_name", item.getClassName());
            }

            ContactInfoParcelable contactInfo = new ContactInfoParcelable();
            // Integer.parseInt throws NumberFormatException if the contact id is not a plain
            // decimal integer, so the tap fails before any screen opens.
            contactInfo.setUserId(Integer.parseInt(contactUserItem.getContactId()));
            contactInfo.setAvatarUrl(contactUserItem.getContactAvatarUrl());
            contactInfo.setContactName(contactUserItem.getContactName());
            contactInfo.setMemberId(contactUserItem.getMemberId());
            contactInfo.setTMobile(contactUserItem.getTMobile());
            contactInfo.setTPos(contactUserItem.getTPos());
            bundle.putParcelable("key_data_contact", contactInfo);

            intent.putExtras(bundle);
            // Started for result with 10012 so that onActivityResult can pick up the chat-refresh
            // flag when the message screen closes.
            startActivityForResult(intent, 10012);


            // Returning false tells ExpandableListView the child click was not consumed.
            return false;
        }
    }

    /**
     * Builds the same extras as ExpandChildListener, but reads the groups and children of one
     * other garden. They are passed in, and its fields hide the fragment's fields of the same
     * names.
     */
    private class OhterGardenExpandChildListener implements ExpandableListView.OnChildClickListener {

        private ArrayList<ContactUserItem> mGroups = new ArrayList<ContactUserItem>();
        private ArrayList<ArrayList<ContactUserItem>> mChilds = new ArrayList<ArrayList<ContactUserItem>>();

        public OhterGardenExpandChildListener(ArrayList<ContactUserItem> groups, ArrayList<ArrayList<ContactUserItem>> childs) {
            // The given lists are stored as references, so they must stay index-aligned with the
            // lists given to that garden's ReceiverAdapter.
            mGroups = groups;
            mChilds = childs;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            ContactUserItem contactUserItem = mChilds.get(groupPosition).get(childPosition);
            Intent intent = new Intent(getActivity(),
                    SendMessageFragmentActivity_.class);
            MessageData messageData = new MessageData();
            String receiverId = application.getUser_2().getLoginInfo().getUserid() + "";

            messageData.setReceiverID(receiverId);
            messageData.setReceiverName(application.getUser_2().getLoginInfo().getUserName());

            messageData.setSendID(contactUserItem.getContactId());
            messageData.setSendName(contactUserItem.getContactName());

            messageData.setParentId(contactUserItem.getContactId() + receiverId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", messageData);
            bundle.putBoolean("Is_Get_Message", true);
            bundle.putBoolean("key_is_from_contact", true);

            // The kind-3 rule is the same as in ExpandChildListener: the class name comes from the
            // group header in that case and from the contact otherwise.
            ContactUserItem item = mGroups.get(groupPosition);
            if (item.getKind() != 3) {
                bundle.putString("key_t_pos", contactUserItem.getTPos());
                bundle.putString("key_class_name", contactUserItem.getClassName());
            } else {
                bundle.putString("key_t_pos", contactUserItem.getTPos());
                bundle.putString("key_class_name", item.getClassName());
            }

            ContactInfoParcelable contactInfo = new ContactInfoParcelable();
            // Throws NumberFormatException for a non-numeric contact id, as in the other listener.
            contactInfo.setUserId(Integer.parseInt(contactUserItem.getContactId()));
            contactInfo.setAvatarUrl(contactUserItem.getContactAvatarUrl());
            contactInfo.setContactName(contactUserItem.getContactName());
            contactInfo.setMemberId(contactUserItem.getMemberId());
            contactInfo.setTMobile(contactUserItem.getTMobile());
            contactInfo.setTPos(contactUserItem.getTPos());
            bundle.putParcelable("key_data_contact", contactInfo);

            intent.putExtras(bundle);
            // Same request code as the own-garden listener, so both replies reach the same branch
            // of onActivityResult.
            startActivityForResult(intent, 10012);
            return false;
        }
    }

    /**
     * Gson target for the teacher-list reply. Field names must match the JSON keys exactly, an
     * ErrorCode of 0 marks success, and students is kept as a raw string.
     */
    public class TeacherBean {
        public int ErrorCode;
        public String ErrorInfo;
        public String students;
        public ArrayList<Teacherdetail> teachers;

        public int getErrorCode() {
            return ErrorCode;
        }

        public void setErrorCode(int errorCode) {
            ErrorCode = errorCode;
        }

        public String getErrorInfo() {
            return ErrorInfo;
        }

        public void setErrorInfo(String errorInfo) {
            ErrorInfo = errorInfo;
        }

        public String getStudents() {
            return students;
        }

        public void setStudents(String students) {
            this.students = students;
        }

        public ArrayList<Teacherdetail> getTeachers() {
            return teachers;
        }

        public void setTeachers(ArrayList<Teacherdetail> teachers) {
            this.teachers = teachers;
        }

        /**
         * One teacher row. Userid is an int that callers join to strings for message ids, and Logo
         * is the image URL that TeacherAdaptor loads.
         */
        public class Teacherdetail {
            public String TName;
            public String TPos;
            public String TMobile;
            public int Userid;
            public String ClassName;
            public String Logo;
            public String DepartmentName;
            public int DepartmentID;

            public String getTName() {
                return TName;
            }

            public void setTName(String tName) {
                TName = tName;
            }

            public String getTPos() {
                return TPos;
            }

            public void setTPos(String tPos) {
                TPos = tPos;
            }

            public String getTMobile() {
                return TMobile;
            }

            public void setTMobile(String tMobile) {
                TMobile = tMobile;
            }

            public int getUserid() {
                return Userid;
            }

            public void setUserid(int userid) {
                Userid = userid;
            }

            public String getClassName() {
                return ClassName;
            }

            public void setClassName(String className) {
                ClassName = className;
            }

            public String getLogo() {
                return Logo;
            }

            public void setLogo(String logo) {
                Logo = logo;
            }

            public String getDepartmentName() {
                return DepartmentName;
            }

            public void setDepartmentName(String departmentName) {
                DepartmentName = departmentName;
            }

            public int getDepartmentID() {
                return DepartmentID;
            }

            public void setDepartmentID(int departmentID) {
                DepartmentID = departmentID;
            }
        }
    }

    /**
     * Two-level adapter where groups.get(i) is a class header and childs.get(i) its contacts.
     * getChildrenCount indexes childs by group position, so childs needs at least as many entries
     * as groups.
     */
    public class ReceiverAdapter extends BaseExpandableListAdapter {

        /**
         * Held as the group row's view tag so a recycled row reuses its holder object.
         */
        public class GroupHolder {
            public ImageView group_expand;
            public TextView group_kind;
            public TextView groupStudentNum;
        }

        public class ChildHolder {
            public ImageView child_avatar;
            public TextView child_name;
        }

        private Context context;
        private ArrayList<ContactUserItem> groups = null;
        private ArrayList<ArrayList<ContactUserItem>> childs = null;
        private LayoutInflater inflater;

        public ReceiverAdapter(Context context, ArrayList<ContactUserItem> groups,
                               ArrayList<ArrayList<ContactUserItem>> childs) {
            this.context = context;
            this.groups = groups;
            this.childs = childs;

            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ChildHolder childHolder = null;
            View view = null;

            // Reuses convertView when the list passes one in. The holder's view fields are looked
            // up again below on every bind, so a holder from any recycled row is filled correctly.
            if (convertView == null) {
                childHolder = new ChildHolder();
                view = inflater.inflate(R.layout.contact_expandlistview_child,
                        parent, false);
                view.setTag(childHolder);
            } else {
                view = convertView;
                childHolder = (ChildHolder) view.getTag();
            }

            String string = ((ContactUserItem) getChild(groupPosition, childPosition)).getContactName();
            childHolder.child_name = (TextView) view
                    .findViewById(R.id.contact_child_name);
            childHolder.child_name.setText(string);

            // The variable holds the contact's avatar URL, which the image loader shows using the
            // shared options.
            String userId = ((ContactUserItem) getChild(groupPosition, childPosition)).getContactAvatarUrl();
            childHolder.child_avatar = (ImageView) view.findViewById(R.id.contact_avatar);
            ImageLoader.getInstance().displayImage(userId, childHolder.child_avatar, options);
            // A new listener is attached on each bind and captures the current positions, so a
            // recycled row opens the profile of the contact it now shows.
            childHolder.child_avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ContactUserItem contactUserItem = (ContactUserItem) getChild(groupPosition, childPosition);

                    ContactInfoParcelable contactInfo = new ContactInfoParcelable();
                    // A non-numeric contact id makes parseInt throw when the avatar is tapped.
                    contactInfo.setUserId(Integer.parseInt(contactUserItem.getContactId()));
                    contactInfo.setAvatarUrl(contactUserItem.getContactAvatarUrl());
                    contactInfo.setContactName(contactUserItem.getContactName());
                    contactInfo.setMemberId(contactUserItem.getMemberId());
                    contactInfo.setTMobile(contactUserItem.getTMobile());
                    contactInfo.setTPos(contactUserItem.getTPos());
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_data_contact", contactInfo);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), MyProfileFragmentActivity_.class);
                    // Opens the profile screen with the contact under key_data_contact, using
                    // startActivity, so no result comes back.
                    startActivity(intent);
                }
            });

            return view;

        }

        @Override
        public int getChildrenCount(int groupPosition) {

            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);

        }

        @Override
        public int getGroupCount() {

            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupHolder groupHolder = null;
            View view = null;

            if (convertView == null) {
                view = inflater.inflate(R.layout.contact_expandlistview_group, parent, false);
                groupHolder = new GroupHolder();
                view.setTag(groupHolder);
            } else {
                view = convertView;
                groupHolder = (GroupHolder) view.getTag();
            }

            groupHolder.group_expand = (ImageView) view
                    .findViewById(R.id.contact_group_expand);
            groupHolder.group_kind = (TextView) view
                    .findViewById(R.id.contact_group_kind);
            groupHolder.groupStudentNum = (TextView) view.
                    findViewById(R.id.contact_group_student_number);

            String string = ((ContactUserItem) getGroup(groupPosition)).getClassName();
            ContactUserItem item = (ContactUserItem) getGroup(groupPosition);
            groupHolder.group_kind.setText(string);
            // An expanded group gets the turned arrow and blue-gray text; a collapsed one gets the
            // plain arrow and black text. Both branches set both values, so a recycled row never
            // keeps the old state.
            if (isExpanded) {
                groupHolder.group_expand
                        .setImageResource(R.drawable.setting_more_turn);
                // getResources belongs to the fragment, so it only works while the fragment is
                // attached to an activity.
                groupHolder.group_kind.setTextColor(getResources().getColor(R.color.color_blue_gray));
            } else {
                groupHolder.group_expand
                        .setImageResource(R.drawable.setting_more);
                groupHolder.group_kind.setTextColor(getResources().getColor(R.color.expand_black));
            }

            // The student count becomes text by concatenation so setText does not read it as a
            // resource id.
            groupHolder.groupStudentNum.setText(((ContactUserItem) getGroup(groupPosition)).getSutdentNum() + "");

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled so the child-click listeners receive taps.
            return true;
        }

    }

    /**
     * Flat adapter over the teachers of one TeacherBean, with one row per teacher in list order.
     * getContact builds a new one for each successful reply.
     */
    public class TeacherAdaptor extends BaseAdapter {

        public TeacherBean mBean;

        public TeacherAdaptor(TeacherBean bean) {

            mBean = bean;
        }


        @Override
        public int getCount() {
            // The count comes straight from the parsed teachers list, so that list must be present
            // in the reply.
            return mBean.getTeachers().size();
        }

        @Override
        public Object getItem(int position) {
            return mBean.getTeachers().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder viewholder = null;
            if (convertView == null) {
                viewholder = new Viewholder();
                // Inflates with the fragment's mInflater and no parent; mInflater is set in
                // onViewCreated before any request is sent.
                convertView = mInflater.inflate(R.layout.contact_expandlistview_child, null);
                convertView.setTag(viewholder);
            } else {
                viewholder = (Viewholder) convertView.getTag();
            }
            // The avatar view is cast to CircleImageBorderView, so the row layout must declare
            // that type for contact_avatar.
            viewholder.iv_head = (CircleImageBorderView) convertView.findViewById(R.id.contact_avatar);
            viewholder.tv_name = (TextView) convertView.findViewById(R.id.contact_child_name);
            String logo = mBean.getTeachers().get(position).getLogo();
            ImageLoader.getInstance().displayImage(logo,
                    viewholder.iv_head, options);
            // The label is the name followed by the position in parentheses, for example "Ann" and
            // "Head" give "Ann(Head)". A null position shows as the text "null" through string
            // concatenation.
            viewholder.tv_name.setText(mBean.getTeachers().get(position).getTName() + "(" + mBean.getTeachers().get(position).getTPos() + ")");
            return convertView;
        }


        /**
         * Kept as the row's view tag; its fields are looked up again on every getView call.
         */
        public class Viewholder {
            public CircleImageBorderView iv_head;
            public TextView tv_name;
        }
    }
}
