/*
 * Shows a forum module's account screen as two cards: one for account actions and one for forum
 * entries. After the view exists, the fragment reads the module id from its arguments and takes
 * the account from the shared forum store. It hides both cards and starts a background load that
 * fetches the config, signs in with stored credentials when the store has no session, and loads
 * the user. When the load finishes, both card adapters are rebuilt from the account's current
 * state and the cards are shown. Clicks on item cards are dispatched by an action string to start
 * the matching activity with the module id, and sign-out runs through a confirmation dialog and a
 * second background task.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BaseAsyncTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.koooora.shoot.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the search view callbacks itself, so a submitted query opens the search screen for
 * this module. The theme's PrimaryBgColor is compared with the exact string "DARK" throughout; any
 * other value selects the light resources.
 */
public final class ForumAccountFragment extends BaseFragment implements
        SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Set in onCreate and used by every later step for the theme, the forum store and the
     * credential store, so it must be assigned before onCreateView runs.
     */
    protected ApplicationContext appContext;
    /**
     * Read from the fragment arguments; a missing key yields 0. It is passed to every store call
     * and to every started activity as ARG_MODULE_ID.
     */
    protected long moduleId;

    private SearchView searchView;
    /**
     * Stays null until the options menu is built; onQueryTextSubmit collapses it after a search is
     * submitted.
     */
    protected MenuItem searchItem = null;

    private CardViewNative accountCard;
    private CardViewNative forumCard;
    /**
     * Fetched once and never reassigned. The task, both adapters and the click handlers all read
     * this same object, so a reload changes the screen only through changes the store makes to it.
     */
    private ForumAccount account;
    /**
     * Kept so that the refresh item can tell whether a load is still running.
     */
    private LoadAccountTask loadTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the options menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true);
        appContext = (ApplicationContext)getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // equals is called on the theme value, so PrimaryBgColor must not be null here or in any
        // other theme check.
        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_account_dark, null);     
        } else {
            return inflater.inflate(R.layout.forum_account_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the card views can be found through the activity.
        super.onActivityCreated(savedInstanceState);

        // Bundle
        moduleId = getArguments().getLong("ARG_MODULE_ID");

        // The account is fetched before the task starts because refreshAccount reads its config
        // and user fields at once.
        account = appContext.forumStore.getAccount(moduleId);

        // Init Cards
        accountCard = getActivity().findViewById(R.id.card_account);
        // Both cards stay hidden until the first load finishes; onPostExecute makes them visible.
        accountCard.setVisibility(View.GONE);
        forumCard = getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // Init Task
        loadTask = new LoadAccountTask();
        loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is rebuilt after each load through invalidateOptionsMenu, so the visibility
        // check below is repeated with the loaded account.
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);
        // Any failure here, including a bad theme colour or a null account, is logged. The menu
        // then stays as it was inflated.
        try {
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is offered only when guests may search or the user is logged in, and only
            // when the host is MainActivity. In every other case the item is hidden and the icons
            // keep their menu defaults.
            if ((account.isGuestSearchEnabled() || account.isLoggedIn()) && getActivity() instanceof MainActivity) {
                searchItem.setVisible(true);
                searchView = (SearchView) searchItem.getActionView();
                // This inner catch lets a failure in search setup still reach the icon choice
                // below.
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));
                    SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);
                    // Linking the searchable info of the host activity lets the search view use
                    // that activity's search configuration. This step is skipped when the system
                    // service is unavailable.
                    if (searchManager != null) {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                // Icons follow the contrast colour of the action bar background: white gives white
                // icons, and any other result gives black ones. Color.parseColor throws on an
                // unrecognised string, and the outer catch then skips the icon choice.
                int color = ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor));
                if (color == Color.WHITE) {
                    refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A refresh tap while a load is still running is ignored, so two loads never
                // overlap from this path.
                if (loadTask == null || loadTask.status == BaseAsyncTask.TaskStatus.FINISHED) {
                    loadTask = new LoadAccountTask();
                    loadTask.execute();
                }
                break;
            default:
                break;
        }
        // The super result is returned even for refresh, so the tap is not reported as consumed
        // here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 111 reloads whatever the resultCode is. It replaces loadTask
        // without checking whether a load is running.
        if (requestCode == 111) {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }
    }

    @Override
    public final boolean onClose() {
        // Returning false leaves the search view's own close handling in place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        Intent i = new Intent(appContext, ForumSearchActivity.class);
        i.putExtra("ARG_MODULE_ID", moduleId);
        i.putExtra("ARG_SEARCH_QUERY", query);
        // Returning true below tells the search view that the query was handled, so it does not
        // launch its own search. Collapsing the item closes the field after the search screen
        // opens.
        appContext.startActivity(i);
        searchItem.collapseActionView();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Returning false keeps the search view's default behaviour while text is typed.
        return false;
    }

    /**
     * The background half refreshes the account through the store. The UI half rebuilds both cards
     * whether the refresh succeeded or failed.
     */
    private final class LoadAccountTask extends BaseAsyncTask {

        @Override
        protected final Object doInBackground() {
            return refreshAccount();
        }

        /**
         * Steps run in a fixed order: config if missing, then sign-in if there is no user and no
         * session, then the user. Any exception is logged and gives false, and steps done before
         * it keep their effect. For example, if the config loads but signIn throws, the config
         * stays loaded and the user stays null.
         */
        private Boolean refreshAccount() {
            try {
                if (account.config == null) {
                    appContext.forumStore.loadConfig(moduleId);
                }

                // Sign In
                if (account.user == null) {
                    // An existing store session is reused; only without one are the saved
                    // credentials read and sent. After a sign-out those credentials have been set
                    // to null.
                    if (!appContext.forumStore.hasSession()) {
                        String userName = appContext.credentialStore.getUserName(account);
                        String password = appContext.credentialStore.getPassword(account);
                        appContext.forumStore.signIn(userName, password);
                    }

                    // Get User Info
                    appContext.forumStore.loadUser(moduleId);
                }
                return true;
            } catch (Exception ex) {
                ErrorLogger.log(ex);
                return false;
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The task can finish after the fragment is detached; getString and getActivity would
            // then fail, so nothing is rebuilt.
            if (isAdded()) {
                AccountCardAdapter accountCardAdapter = new AccountCardAdapter(appContext);
                accountCardAdapter.w();
                // On the first load the view has no card yet, so setCard attaches the new adapter;
                // later loads take the other branch with the same fresh adapter.
                if (accountCard.getCard() == null) {
                    accountCard.setCard(accountCardAdapter);
                } else {
                    accountCard.a(accountCardAdapter);
                }
                accountCard.setVisibility(View.VISIBLE);

                // Init Card
                ForumOverviewCardAdapter forumCardAdapter = new ForumOverviewCardAdapter(appContext);
                forumCardAdapter.w();
                if (forumCard.getCard() == null) {
                    forumCard.setCard(forumCardAdapter);
                } else {
                    forumCard.a(forumCardAdapter);
                }
                forumCard.setVisibility(View.VISIBLE);
                // The menu was made before the load; search depends on the loaded account.
                getActivity().invalidateOptionsMenu();

                try {
                    // Kept in a try block because the view or its progress bar may be missing; a
                    // failure only leaves the bar showing.
                    if (getView() != null) {
                        // Progress Bar
                        final ProgressBar progress = getView().findViewById(R.id.progress);

                        // Fade out animation
                        Animation fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        // The fade alone does not change visibility, so the listener hides the bar
                        // when the animation ends; without it the bar would reappear after fading.
                        fadeout.setAnimationListener(new ProgressHideListener(progress));
                        progress.startAnimation(fadeout);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            try {
                // Runs on the UI thread before the background step. A missing view is logged so
                // that the load still starts.
                final ProgressBar progress = getView().findViewById(R.id.progress);
                progress.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onCancelled() {
        }

    }

    /**
     * Ends the server session for this module in the background. The confirmation handler clears
     * local state before this task starts.
     */
    private final class SignOutTask extends BaseAsyncTask {
        private boolean signedOut;

        @Override
        protected final void onPostExecute(Object result) {
            try {
                // Nothing is updated after sign-out; the host activity handles the screen change.
                if (!isAdded()) {
                    return;
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            // The store's session cookie and token are cleared whatever signOut returned. An
            // exception from signOut would skip this clearing.
            signedOut = appContext.forumStore.signOut(moduleId);
            appContext.forumStore.sessionCookie = null;
            appContext.forumStore.sessionToken = null;
            return null;
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
        }

    }

    /**
     * A new adapter is built on each load. Its header and item list reflect the account state at
     * the time the card is built.
     */
    public final class AccountCardAdapter extends
            it.gmariotti.cardslib.library.prototypes.a_2 {
        private List<c_2> cards;

        public AccountCardAdapter(
                Context context) {
            super(context);
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            AccountHeaderCard mainHeader = new AccountHeaderCard(v);
            // The user name is read only when isLoggedIn is true. A logged-in user with an empty
            // name gets the generic title and no avatar URL, so the header falls back to the
            // default avatar.
            if (account.isLoggedIn() && !TextUtils.isEmpty(account.user.userName)) {
                mainHeader.A = account.user.userName;
                mainHeader.avatarUrl = account.user.avatarUrl;
            } else {
                mainHeader.A = getString(R.string.account);
            }
            return mainHeader;
        }

        @Override
        protected final void b() {
            a(false);
        }

        /**
         * Binds the avatar and title into the shared header layout; each view lookup is
         * null-checked, so a layout without one of them is tolerated.
         */
        public final class AccountHeaderCard extends it.gmariotti.cardslib.library.a.i {
            public String avatarUrl;

            public AccountHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView iconView = view.findViewById(R.id.card_header_ico);
                    if (iconView != null) {
                        try {
                            // A null or empty URL shows the theme's default avatar resource;
                            // otherwise the URL is parsed and loaded with Fresco. Animated images
                            // are not started automatically. Passing the old controller lets
                            // Fresco reuse it when the header is bound again.
                            if (TextUtils.isEmpty(this.avatarUrl)) {
                                if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                                    iconView.setController(Fresco.newDraweeControllerBuilder() //
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark) //
                                                    .build()) //
                                                    .setAutoPlayAnimations(false) //
                                                    .setOldController(iconView.getController()) //
                                                    .build());
                                } else {
                                    iconView.setController(Fresco.newDraweeControllerBuilder() //
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light) //
                                                    .build()) //
                                                    .setAutoPlayAnimations(false) //
                                                    .setOldController(iconView.getController()) //
                                                    .build());
                                }
                            } else {
                                iconView.setController(Fresco.newDraweeControllerBuilder() //
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.avatarUrl)).build()) //
                                                .setAutoPlayAnimations(false) //
                                                .setOldController(iconView.getController()) //
                                                .build());
                            }
                        } catch (Exception ex) {
                            // A failed image request is logged and leaves the previous image in
                            // place; the title is still set.
                            ErrorLogger.log(ex);
                        }                       
                    }
                    TextView textView = view.findViewById(R.id.card_header_title);
                    if (textView != null) {
                        textView.setText(this.A);
                        // The title colour follows the same "DARK" check as the layouts.
                        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            textView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            textView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }     
                    }
                }
            }
        }

        @Override
        public final View a(c_2 card, View convertView) {
            // The row view comes from the layout returned by d() and must contain all three ids;
            // none of them is null-checked.
            TextView row_label = convertView.findViewById(R.id.row_label);
            TextView row_value = convertView.findViewById(R.id.row_value);
            ImageView iconView = convertView.findViewById(R.id.icon);

            AccountItemCard viewCard = ((AccountItemCard) card);

            row_label.setText(viewCard.title);
            // No card built in c() sets value, so it is null here, and TextView shows null as
            // empty text.
            row_value.setText(viewCard.value);
            iconView.setImageResource(viewCard.iconRes);
            // Tints every row icon the same blue at alpha 200 of 255, whatever drawable the card
            // chose.
            iconView.setColorFilter(Color.argb(200, 60, 178, 239));
            return convertView;
        }

        @Override
        protected final List<c_2> c() {

            // Items are appended in a fixed order, each under its own condition. For example, a
            // guest with signUpEnabled "1" gets [Sign in, Sign up]. A guest with no config gets
            // [Sign in]. A logged-in user with messages on and conversations off gets [Messages,
            // Profile, Sign out].
            cards = new ArrayList<c_2>();

            // Sign In
            if (!account.isLoggedIn()) {
                AccountItemCard itemCard = new AccountItemCard(this);
                itemCard.title = getString(R.string.sign_in);
                itemCard.action = "SIGNIN";
                itemCard.iconRes = R.drawable.ic_person_grey600_18dp;
                cards.add(itemCard);
            }

            // Sign Up
            if (!account.isLoggedIn() && account.config != null && account.config.signUpEnabled != null
                    && account.config.signUpEnabled.equals("1")) {
                AccountItemCard itemCard = new AccountItemCard(this);
                itemCard.title = getString(R.string.sign_up);
                itemCard.action = "SIGNUP";
                itemCard.iconRes = R.drawable.ic_person_grey600_18dp;
                cards.add(itemCard);
            }

            // Message
            if (account.isLoggedIn() && account.isMessageEnabled()) {
                AccountItemCard itemCard = new AccountItemCard(this);
                itemCard.title = getString(R.string.messages);
                itemCard.action = "MESSAGE";
                itemCard.iconRes = R.drawable.ic_message_grey600_18dp;
                cards.add(itemCard);
            }

            // Conversations
            if (account.isLoggedIn() && account.isConversationEnabled()) {
                AccountItemCard itemCard = new AccountItemCard(this);
                itemCard.title = getString(R.string.conversations);
                itemCard.action = "CONVERSATION";
                itemCard.iconRes = R.drawable.ic_message_grey600_18dp;
                cards.add(itemCard);
            }

            // Profile
            if (account.isLoggedIn()) {
                AccountItemCard itemCard = new AccountItemCard(this);
                itemCard.title = getString(R.string.profile);
                itemCard.action = "PROFILE";
                itemCard.iconRes = R.drawable.ic_account_circle_grey600_48dp;
                cards.add(itemCard);
            }

            // Sign Out
            if (account.isLoggedIn()) { 
                AccountItemCard itemCard = new AccountItemCard(this);
                itemCard.title = getString(R.string.sign_out);
                itemCard.action = "SIGNOUT";
                itemCard.iconRes = R.drawable.ic_person_grey600_18dp;
                cards.add(itemCard);
            }

            return cards;
        }

        @Override
        public final int d() {
            // The item layout is chosen by theme, so both layouts must provide row_label,
            // row_value and icon.
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * A plain holder for one row. The click handler attached in the constructor reads action,
         * so every card needs a non-null action before it can be clicked.
         */
        public final class AccountItemCard extends a_3 {
            public String	title;
            public String	value;
            public int		iconRes;
            public String action;

            public AccountItemCard(it.gmariotti.cardslib.library.a.b_2 parent) {
                super(parent);

                a(new d_2() {
                    @Override
                    public final void a(c_2 card) {
                        AccountItemCard viewCard = ((AccountItemCard) card);
                        // Dispatch is by exact action string. Every branch passes the module id,
                        // and a string that matches no branch does nothing.
                        if (viewCard.action.equals("MESSAGE")) {
                            Intent i = new Intent(appContext, ForumMessageActivity.class);
                            i.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(i);
                        } else if (viewCard.action.equals("CONVERSATION")) {
                            Intent i = new Intent(appContext, ForumConversationActivity.class);
                            i.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(i);
                        } else if (viewCard.action.equals("SETTINGS")) {
                            Intent i = new Intent(appContext, ForumSettingsActivity.class);
                            i.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(i);
                        } else if (viewCard.action.equals("PEOPLE")) {
                            Intent i = new Intent(appContext, ForumPeopleActivity.class);
                            i.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(i);
                        } else if (viewCard.action.equals("PROFILE")) {
                            // Login is checked again at click time because the list may be older
                            // than the account, for example right after sign-out clears the user.
                            if (account.isLoggedIn()) {
                                Intent i = new Intent(appContext, ForumProfileActivity.class);
                                i.putExtra("ARG_MODULE_ID", moduleId);
                                i.putExtra("ARG_USER_NAME", account.user.userName);
                                i.putExtra("ARG_USER_ID", account.user.userId);
                                appContext.startActivity(i);
                            }
                        } else if (viewCard.action.equals("SIGNIN")) {
                            Intent i = new Intent(appContext, ForumSignInActivity.class);
                            i.putExtra("ARG_MODULE_ID", moduleId);
                            // Sign-in is started through the host activity with request code 3, so
                            // its result is delivered to that activity.
                            getActivity().startActivityForResult(i, 3);
                        } else if (viewCard.action.equals("SIGNUP")) {
                            Intent i = new Intent(appContext, ForumSignUpActivity.class);
                            i.putExtra("ARG_MODULE_ID", moduleId);
                            // Sign-up is started the same way with request code 7.
                            getActivity().startActivityForResult(i, 7);
                        } else if (viewCard.action.equals("SIGNOUT")) {
                            // The negative button has no listener, so "No" only dismisses the
                            // dialog and leaves the account unchanged.
                            new AlertDialog.Builder(getActivity())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(getString(R.string.sign_out_prompt))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The local user and stored credentials are cleared before the
                                    // task starts, so a later load cannot sign straight back in
                                    // with them. Only MainActivity shows the screen anew, as the
                                    // search menu also checks.
                                    account.user = null;
                                    appContext.credentialStore.setUserName(account, null);
                                    appContext.credentialStore.setPassword(account, null);
                                    // The task starts only after the user and credentials have
                                    // been cleared.
                                    new SignOutTask().execute();
                                    if (getActivity() instanceof MainActivity) {
                                        ((MainActivity)getActivity()).onSignOut();
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.no), null)
                            .show();
                        }
                    }
                });

            }
        }

    }

    /**
     * Built anew on each load like the account adapter; its items depend on the config and on the
     * login state.
     */
    public final class ForumOverviewCardAdapter extends it.gmariotti.cardslib.library.prototypes.a_2 {
        private List<c_2> cards;

        public ForumOverviewCardAdapter(Context context) {
            super(context);
        }

        @Override
        protected final it.gmariotti.cardslib.library.a.i a() {
            // No avatar URL is assigned to this header, so its icon view is hidden when it is
            // bound.
            ForumHeaderCard mainHeader = new ForumHeaderCard(v);
            mainHeader.A = getString(R.string.forum);
            return mainHeader;
        }

        @Override
        protected final void b() {
            a(false);
        }

        public final class ForumHeaderCard extends it.gmariotti.cardslib.library.a.i {
            public String avatarUrl;

            public ForumHeaderCard(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView iconView = view.findViewById(R.id.card_header_ico);
                    if (iconView != null) {
                        // Only a non-empty URL loads an image; otherwise the icon view is removed
                        // from the layout.
                        if (TextUtils.isEmpty(this.avatarUrl)) {
                            iconView.setVisibility(View.GONE);
                        } else {
                            try {
                                iconView.setController(Fresco.newDraweeControllerBuilder() //
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.avatarUrl)).build()) //
                                                .setAutoPlayAnimations(false) //
                                                .setOldController(iconView.getController()) //
                                                .build());
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }

                    }
                    TextView textView = view.findViewById(R.id.card_header_title);
                    if (textView != null) {
                        textView.setText(this.A);
                        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            textView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            textView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }     
                    }
                }
            }
        }

        @Override
        public final View a(c_2 card, View convertView) {
            // Binding matches the account adapter's rows: the three ids must exist, value is null
            // and shows as empty, and the icon gets the same tint.
            TextView row_label = convertView.findViewById(R.id.row_label);
            TextView row_value = convertView.findViewById(R.id.row_value);
            ImageView iconView = convertView.findViewById(R.id.icon);

            ForumItemCard viewCard = ((ForumItemCard) card);

            row_label.setText(viewCard.title);
            row_value.setText(viewCard.value);
            iconView.setImageResource(viewCard.iconRes);
            iconView.setColorFilter(Color.argb(200, 60, 178, 239));
            return convertView;
        }

        @Override
        protected final List<c_2> c() {

            // Items are appended in a fixed order. Statistics is always present, so the list
            // always has at least one item.
            cards = new ArrayList<c_2>();

            // People
            if (account.config != null && !account.isPeopleDisabled()
                    && ((account.config.guestPeopleEnabled != null && account.config.guestPeopleEnabled.equals("1"))
                    || account.isLoggedIn())) {
                ForumItemCard itemCard = new ForumItemCard(this);
                itemCard.title = getString(R.string.people);
                itemCard.action = "PEOPLE";
                itemCard.iconRes = R.drawable.ic_group_grey600_48dp;
                cards.add(itemCard);
            }

            // Statistics
            {
                ForumItemCard itemCard = new ForumItemCard(this);
                itemCard.title = getString(R.string.statistics);
                itemCard.action = "STATISTICS";
                itemCard.iconRes = R.drawable.ic_view_list_grey600_18dp;
                cards.add(itemCard);
            }

            return cards;
        }

        @Override
        public final int d() {
            // Row layout follows the same theme check as the account adapter.
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Holds the same fields as the account item card, with its own handler for the two forum
         * actions.
         */
        public final class ForumItemCard extends a_3 {
            public String	title;
            public String	value;
            public int		iconRes;
            public String action;

            public ForumItemCard(it.gmariotti.cardslib.library.a.b_2 parent) {
                super(parent);

                a(new d_2() {
                    @Override
                    public final void a(c_2 card) {
                        ForumItemCard viewCard = ((ForumItemCard) card);
                        // Both actions open their screen with the module id. Any other action
                        // string is ignored.
                        if (viewCard.action.equals("STATISTICS")) {
                            Intent i = new Intent(appContext, ForumStatisticsActivity.class);
                            i.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(i);
                        } else if (viewCard.action.equals("PEOPLE")) {
                            Intent i = new Intent(appContext, ForumPeopleActivity.class);
                            i.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(i);
                        }
                    }
                });

            }
        }

    }

    /**
     * Removes the progress bar from the layout once its fade-out ends, since the animation alone
     * only changes how it is drawn.
     */
    final class ProgressHideListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }

}
