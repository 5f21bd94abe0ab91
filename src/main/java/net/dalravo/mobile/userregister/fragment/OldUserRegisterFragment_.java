/*
 * Subclass that sets the annotated fields by hand. onCreate first sets application and
 * serviceProvider, and onCreateView keeps the inflated root. onViewCreated then looks up each view
 * by id within that root and lets the service provider bind its own views. Because
 * onActivityCreated runs after onViewCreated, the base class finds its views already set. The
 * nested builder makes an instance whose arguments Bundle is set by nothing in the builder itself.
 */
package net.dalravo.mobile.userregister.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.obdevex.parent.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.view.CircleImageBorderView;

public final class OldUserRegisterFragment_ extends OldUserRegisterFragment {
	
	private View contentView_;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init_ runs before super.onCreate so that application and serviceProvider are set before
		// any base-class code runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}
	
	private void init_(Bundle savedInstanceState) {
		application = (MyApplication) getActivity().getApplication();
		serviceProvider = MyServiceProvider_.getInstance_(getActivity());
	}

	public View findViewById(int id) {
		// Returns null until onCreateView has stored the root view.
		return (this.contentView_ == null) ? null: this.contentView_.findViewById(id);
	}
	
	private void afterSetContentView_() {
		this.RelationshipLinearLayout = ((LinearLayout) findViewById(R.id.olduser_relationship_ll));
		this.relationshipContent = ((TextView) findViewById(R.id.olduser_relationship_content));
		this.registerButton = ((Button) findViewById(R.id.olduser_register_bt));
		this.avatar = ((CircleImageBorderView) findViewById(R.id.olduser_item_head_iv));
		this.birthContent = ((TextView) findViewById(R.id.olduser_item_birth_content));
		this.nameContent = ((TextView) findViewById(R.id.olduser_item_name_content));
		this.TelEt = ((EditText) findViewById(R.id.olduser_tel_et));
		this.kindergartenTv = ((TextView) findViewById(R.id.olduser_item_kindergarten));
		// progressBar and root are inherited fields and are looked up in the same layout.
		this.progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
		this.root = (findViewById(R.id.root));
		((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		return contentView_;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated, at a point where contentView_ already holds the inflated
		// layout.
		afterSetContentView_();
	}
	
	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}
	
	public static class FragmentBuilder_ {
		private Bundle args_;
		
		/**
		 * Private, so builder() is the only way to create one.
		 */
		private FragmentBuilder_() {
			this.args_ = new Bundle();
		}
		
		/**
		 * Attaches args_, a Bundle that the builder itself puts no keys into.
		 */
		public OldUserRegisterFragment build() {
			OldUserRegisterFragment_ fragment_ =  new OldUserRegisterFragment_();
			fragment_.setArguments(this.args_);
			return fragment_;
		}
	}

	
}
