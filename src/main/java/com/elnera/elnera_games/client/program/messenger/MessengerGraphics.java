package com.elnera.elnera_games.client.program.messenger;

import com.elnera.elnera_games.client.program.GameSounds;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.elnera.elnera_games.network.messenger.MsgMessengerConversation;
import com.elnera.elnera_games.network.messenger.MsgMessengerEvent;
import com.elnera.elnera_games.network.messenger.MsgMessengerInbox;
import com.elnera.elnera_games.program.messenger.Message;
import com.elnera.elnera_games.program.messenger.MessengerProgram;
import com.mrcrayfish.furniture.refurbished.computer.client.DisplayableProgram;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side graphics owner for the Messenger program.
 *
 * <p>
 * Holds everything a Messenger session needs across renders & packets:
 * <ul>
 *   <li>Current view ({@link View} enum)</li>
 *   <li>The user's handle</li>
 *   <li>The conversation summary list</li>
 *   <li>Opened conversation state (peer, group info, participants, messages)</li>
 *   <li>Pending toast (a one-line status message shown for a few ticks)</li>
 * </ul>
 *
 * Each view has its own scene, which reads from this object and writes
 * back via widget callbacks.
 */
public class MessengerGraphics extends DisplayableProgram<MessengerProgram> {

    public static final int WIDTH = 180;
    public static final int HEIGHT = 108;

    /** The screens the Messenger can show; each maps to one scene. */
    public enum View { LOADING, HANDLE_SETUP, CONTACTS, NEW_CHAT, NEW_GROUP, CONVERSATION, MEMBERS }

    private View view = View.LOADING;
	private View currentSceneView = null; // dirty-track so applyScene only swaps when view actually changes
    private String myHandle = "";
    private List<MsgMessengerInbox.Summary> conversations = new ArrayList<>();
    private String openedPeer = "";
	private boolean openedIsGroup = false;
	private String openedGroupName = "";
	private String openedCreator = "";
	private List<String> openedParticipants = new ArrayList<>();
    private List<Message> openedMessages = new ArrayList<>();
    private String toastText = "";
    private int toastTicksLeft = 0;

    /**
     * Counted down once per tick, so a toast stays visible for 60 calls to tick().
     */
    private static final int TOAST_TICKS = 60;

    /**
     * The scene is not built here; the first tick sees currentSceneView still null and builds the
     * LOADING scene. OPEN asks for the inbox, and applyInbox moves the view on once it
     * arrives.
     */
    public MessengerGraphics(MessengerProgram program) {
        super(program, WIDTH, HEIGHT);
        setWindowOutlineColour(Palette.FRAME);
        setWindowTitleBarColour(Palette.TITLE_BAR);
        setWindowTitleLabelColour(Palette.CONTENT_BG);
        setWindowBackgroundColour(Palette.CONTENT_BG);
        // start in LOADING until inbox sync lands
        setView(View.LOADING);
		// Request the initial inbox from the server.
		PacketDistributor.sendToServer(
				new MsgMessengerAction(computerPos(), MsgMessengerAction.OPEN, "", ""));
    }

	public BlockPos computerPos() {
		return getProgram().getComputer().getComputerPos();
	}

    @Override
    public void tick() {
        super.tick();
        if (toastTicksLeft > 0) {
            toastTicksLeft--;
        }
		// Swap the scene whenever the view has changed since the last tick.
		if (view != currentSceneView) {
			applyScene();
		}
    }

	/**
	 * Switch the tab to the appropriate scene for the current view.
	 */
	private void applyScene() {
		// Record the view before building so later ticks skip the rebuild. Every swap constructs a
		// fresh scene, so text typed into a scene is lost when the view changes and comes back.
		this.currentSceneView = view;
		switch (view) {
			case LOADING       -> setScene(new LoadingScene(this));
			case HANDLE_SETUP  -> setScene(new HandleSetupScene(this));
			case CONTACTS      -> setScene(new ContactsScene(this));
			case NEW_CHAT      -> setScene(new NewChatScene(this));
			case NEW_GROUP     -> setScene(new NewGroupScene(this));
			case CONVERSATION  -> setScene(new ConversationScene(this));
			case MEMBERS       -> setScene(new MembersScene(this));
		}
	}

    //#region logic

	// -------- view state --------
    public void setView(View v) { this.view = v; }
    public String getMyHandle() { return myHandle; }
    public List<MsgMessengerInbox.Summary> getConversations() { return conversations; }
    public String getOpenedPeer() { return openedPeer; }
	public boolean isOpenedGroup() { return openedIsGroup; }
	public String getOpenedGroupName() { return openedGroupName; }
	public String getOpenedCreator() { return openedCreator; }
	/** True when the currently-opened group was created by us. */
	public boolean amOpenedCreator() {
		// A blank creator never counts as ours, even when our own handle is also still blank.
		return openedIsGroup && !openedCreator.isEmpty()
				&& openedCreator.equals(myHandle);
	}
	public List<String> getOpenedParticipants() { return openedParticipants; }
    public List<Message> getOpenedMessages() { return openedMessages; }
    public String getToast() { return toastText; }
    /**
     * The text stays set after the countdown ends; both conditions must hold for it to show.
     */
    public boolean hasToast() { return toastTicksLeft > 0 && !toastText.isEmpty(); }

	/**
	 * Switch to the conversation view for the given peer/group. Local-only:
	 * stashes the key and clears stale messages and group info.
	 */
	public void openConversationLocal(String key) {
        this.openedPeer = key;
		this.openedIsGroup = false;
		this.openedGroupName = "";
		this.openedCreator = "";
		// Fresh lists replace the old ones, so a list obtained from a getter before this call no
		// longer tracks the open conversation.
		this.openedParticipants = new ArrayList<>();
        this.openedMessages = new ArrayList<>();
        setView(View.CONVERSATION);
    }

	/** Show a brief status line on the active view. */
    public void showToast(String text) {
        this.toastText = text;
        this.toastTicksLeft = TOAST_TICKS;
    }

	// -------- packet handlers --------
    public void applyInbox(MsgMessengerInbox msg) {
        this.myHandle = msg.myHandle();
        // Copied into a new ArrayList so the client can change it without touching the packet's
        // list.
        this.conversations = new ArrayList<>(msg.conversations());
        // An empty handle always forces HANDLE_SETUP, from any view. A non-empty handle only
        // leaves LOADING or HANDLE_SETUP, so an inbox refresh never pulls the user out of a chat.
        if (myHandle.isEmpty()) {
            setView(View.HANDLE_SETUP);
        } else if (view == View.LOADING || view == View.HANDLE_SETUP) {
            setView(View.CONTACTS);
        }
    }

	/**
	 * Replace the active conversation state and switch to the conversation
	 * view, unless the user is currently on the MEMBERS view.
	 */
	public void applyConversation(MsgMessengerConversation msg) {
        this.openedPeer = msg.key();
		this.openedIsGroup = msg.isGroup();
		this.openedGroupName = msg.groupName();
		this.openedCreator = msg.creator();
		this.openedParticipants = new ArrayList<>(msg.participants());
        this.openedMessages = new ArrayList<>(msg.messages());
        // The conversation data is still replaced while on MEMBERS; only the view switch is held
        // back, so a refresh does not close the member list.
        if (view != View.MEMBERS) {
            setView(View.CONVERSATION);
        }
    }

	/**
	 * Handle a server event: show a short toast, play a sound where fitting,
	 * and append incoming messages to the open conversation.
	 */
    public void applyEvent(MsgMessengerEvent msg) {
        // Only kinds 0 to 5 are handled; any other kind is ignored without a toast.
        switch (msg.kind()) {
			case MsgMessengerEvent.INCOMING_MESSAGE -> {
                String convKey = msg.arg();
                String senderHandle = msg.arg2();
				GameSounds.play(GameSounds.SUCCESS);
                showToast("From " + senderHandle);
                // The toast and sound fire on any view, but the message is appended only when this
                // exact conversation is open. Otherwise the next conversation fetch brings it in.
                if (view == View.CONVERSATION && openedPeer.equals(convKey)) {
                    openedMessages.add(new Message(senderHandle, msg.text(), msg.timestamp()));
                }
            }
			case MsgMessengerEvent.SEND_OK -> showToast("Sent");
			case MsgMessengerEvent.SEND_FAILED -> {
				GameSounds.play(GameSounds.FAIL);
                showToast(humanError(msg.arg()));
            }
			case MsgMessengerEvent.HANDLE_OK -> showToast("Handle set: " + msg.arg());
			case MsgMessengerEvent.HANDLE_TAKEN -> {
				GameSounds.play(GameSounds.FAIL);
                showToast("Handle taken");
            }
			case MsgMessengerEvent.HANDLE_INVALID -> {
				GameSounds.play(GameSounds.FAIL);
                showToast("Invalid handle");
            }
			default -> {
			}
        }
    }

    /**
     * Any code not listed, including an empty one, shows the generic "Send failed".
     */
    private static String humanError(String code) {
		return switch (code) {
			case "BAD_HANDLE" -> "Bad handle";
			case "NO_SUCH_HANDLE" -> "No such device";
			case "EMPTY" -> "Empty message";
			case "TOO_LONG" -> "Too long";
			case "SELF" -> "Can't text yourself";
			case "NOT_REGISTERED" -> "Set a handle first";
            default -> "Send failed";
        };
    }

    //#endregion

}
