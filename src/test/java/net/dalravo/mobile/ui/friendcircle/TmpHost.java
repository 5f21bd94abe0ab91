package net.dalravo.mobile.ui.friendcircle;

public class TmpHost extends android.support.v4.app.FragmentActivity implements FriendCircleFragment.OnArticleSelectedListener {
	@Override
	protected void onCreate(android.os.Bundle b) {
		super.onCreate(b);
		setContentView(net.obdevex.parent.R.layout.actionbar_layout);
		getSupportFragmentManager().beginTransaction().add(net.obdevex.parent.R.id.content, new FriendCircleFragment()).commit();
	}
	public void onArticleSelected(Boolean b) {}
	@Override
	protected void onActivityResult(int r, int c, android.content.Intent d) { System.out.println("TMPHOST result " + r + " " + c); super.onActivityResult(r, c, d); }
}
