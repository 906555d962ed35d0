/*
 * Keeps an ordered stack of screen entries, bottom first, where entries flagged as overlays are
 * grouped with the nearest full entry below them, and the top group is found by walking down to
 * the first full entry. Requests, view-holder changes and results that arrive off the main thread
 * become PendingAction objects, which the handler drains strictly in order. The transitioning flag
 * holds the queue while an enter or exit animation runs, and each animation's done runnable clears
 * it. performRequest and applyChange choose which entries to destroy, stop or start, then pass the
 * views to the TransitionHost. ScreenEntry moves its ChatItem through integer lifecycle states and
 * ignores exceptions from the screen's callbacks, while navState decides whether entries may start
 * or resume at all.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ScreenNavigator manages a stack of ChatItem screens with animated transitions.
 *
 * Requests and removals are queued and run through the handler; a queued action
 * that cannot run while a transition is in progress stays at the head of the queue.
 */
public final class ScreenNavigator {

	// ============ LIFECYCLE STATE CONSTANTS ============
	private static final int LIFECYCLE_INITIALIZED = 0;
	/**
	 * Numeric order matters: isInStartedRange treats 2 through 5 as live, so PAUSED sits after
	 * RESUMED and still counts. applyChange sets PAUSED while an exit animation runs, and isActive
	 * accepts it so the later stop() can still move the entry to CREATED.
	 */
	private static final int LIFECYCLE_CREATED = 1;
	private static final int LIFECYCLE_STARTED = 2;
	private static final int LIFECYCLE_STARTING = 3;
	private static final int LIFECYCLE_RESUMED = 4;
	private static final int LIFECYCLE_PAUSED = 5;
	private static final int LIFECYCLE_DESTROYED = 6;

	// ============ NAVIGATION STATE CONSTANTS ============
	private static final int NAV_STATE_IDLE = 1;
	/**
	 * Checks compare by order: navState <= NAV_STATE_PAUSED means idle or paused and turns
	 * animation off, entries start only at PAUSED or above, and they resume only at RESUMED.
	 */
	private static final int NAV_STATE_PAUSED = 2;
	private static final int NAV_STATE_RESUMED = 4;

	// ============ FIELDS ============
	public final Context context;
	public final LayoutInflater inflater;
	public final TransitionHost host;
	/**
	 * Passed to each screen through attach in ScreenEntry.create.
	 */
	public Object tag;

	public final Transition defaultTransition = new DefaultTransition();
	/**
	 * Copied into each request or change that has no transition of its own at the moment it is
	 * scheduled, so reassigning it later does not affect actions already queued.
	 */
	public Transition transition;

	/**
	 * Index size-1 is the top. ScreenEntry.create appends and ScreenEntry.destroy removes, so any
	 * code that destroys entries while iterating must work on a copy.
	 */
	public final ArrayList<ScreenEntry> entries = new ArrayList<>();
	/**
	 * Set from the start of an enter or exit animation until its done runnable runs; while it is
	 * set, performRequest and applyChange return false, so the drain stops and the action stays at
	 * the head.
	 */
	public boolean transitioning;

	/**
	 * Only the head is tried, and it is removed only after it returns true.
	 */
	public final ArrayList<PendingAction> pendingActions = new ArrayList<>();
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * navigator, so drains run on that thread.
	 */
	public final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what == 0) drainPendingActions(ScreenNavigator.this);
		}
	};

	/**
	 * start() acts only from this state, while pause(), resume() and stop() overwrite whatever the
	 * state is.
	 */
	public int navState = NAV_STATE_IDLE;

	// ============ CONSTRUCTOR ============
	public ScreenNavigator(Context context, LayoutInflater inflater, TransitionHost host, Transition transition){
		this.context = context;
		this.inflater = inflater;
		this.host = host;
		this.transition = transition != null ? transition : defaultTransition;
	}

	// ============ PUBLIC API — lifecycle ============

	/**
	 * Start the navigator — starts the top screens, only once from the idle state.
	 */
	public final void start(){
		// Later calls are ignored until stop() returns the state to idle. force is false, so
		// dispatchStart starts the top entries but skips resumeEntry.
		if(navState != NAV_STATE_IDLE) return;
		navState = NAV_STATE_PAUSED;
		startAll(getTopEntries(), false);
	}

	/**
	 * Pause the navigator — the top screens are paused.
	 */
	public final void pause(){
		navState = NAV_STATE_PAUSED;
		pauseAll(getTopEntries());
	}

	/**
	 * Resume the navigator — the top screens are started and resumed.
	 */
	public final void resume(){
		navState = NAV_STATE_RESUMED;
		// force true resumes each top entry after it starts; an entry that is already STARTED
		// skips the start step and only resumes.
		startAll(getTopEntries(), true);
	}

	/**
	 * Stop the navigator — the top screens are paused and stopped.
	 */
	public final void stop(){
		// The state is set to idle before stopping, so ScreenEntry.stop does not ask the host to
		// detach views.
		navState = NAV_STATE_IDLE;
		pauseAndStopAll(getTopEntries());
	}

	/**
	 * Destroy the navigator — destroys all screens synchronously.
	 */
	public final void destroy(){
		// Copied first because each ScreenEntry.destroy removes itself from entries, which would
		// shift the indices during the pass.
		ArrayList<StackItem> list = new ArrayList<>();
		list.addAll(entries);
		pauseStopDestroyAll(list);
		entries.clear();
	}

	// ============ PUBLIC API — query ============

	public ArrayList<ChatItem> getScreens(){
		ArrayList<ChatItem> screens = new ArrayList<>();
		for(int i = 0; i < entries.size(); i++){
			screens.add(entries.get(i).getScreen());
		}
		return screens;
	}

	public final ChatItem getTopScreen(){
		if(entries.isEmpty()) return null;
		return entries.get(entries.size() - 1).getScreen();
	}

	public final Class<?> getTopClass(){
		if(entries.isEmpty()) return null;
		// Returns the request's targetClass, the class the flag lookups compare when it is set,
		// not screenClass.
		return entries.get(entries.size() - 1).request.targetClass;
	}

	public final void setTag(Object tag){
		this.tag = tag;
	}

	// ============ request scheduling ============

	public final void scheduleChange(ViewHolderWrapper change){
		if(change.transition == null) change.transition = transition;
		pendingActions.add(new PendingAction(){
			@Override
			public boolean execute(){
				return applyChange(ScreenNavigator.this, change);
			}
		});
		// Each call posts its own drain message; a drain that finds the head blocked simply stops.
		handler.obtainMessage(0).sendToTarget();
	}

	public final void scheduleRequest(NavigationRequest request){
		if(request.transition == null) request.transition = transition;
		pendingActions.add(new PendingAction(){
			@Override
			public boolean execute(){
				return performRequest(ScreenNavigator.this, request);
			}
		});
		handler.obtainMessage(0).sendToTarget();
	}

	public final void schedulePending(){
		// Called after an entry resumes or is destroyed, the points at which a blocked head may
		// now succeed.
		if(pendingActions.isEmpty()) return;
		handler.obtainMessage(0).sendToTarget();
	}

	public final void enqueueResult(ResultTarget target, int requestCode, LoadOptions result){
		// On the main thread the result is stored at once. From any other thread a runnable is
		// posted to add the action on the handler's thread; it is posted before the drain message,
		// so it is queued ahead of it.
		Looper mainLooper = Looper.getMainLooper();
		Looper myLooper = Looper.myLooper();
		if(mainLooper == myLooper){
			applyResult(target, requestCode, result);
			return;
		}
		handler.post(new Runnable(){
			@Override
			public void run(){
				pendingActions.add(new PendingAction(){
					@Override
					public boolean execute(){
						return applyResult(ScreenNavigator.this, target, requestCode, result);
					}
				});
			}
		});
		handler.obtainMessage(0).sendToTarget();
	}

	// ============ drain & execute ============

	public final void drainPending(){
		// Example: with a queue of [request, change] and transitioning set, the request returns
		// false and the loop stops with both kept; a later drain retries from the request.
		while(!pendingActions.isEmpty()){
			PendingAction action = pendingActions.get(0);
			if(!action.execute()) break;
			pendingActions.remove(0);
		}
	}

	public final boolean applyChange(ViewHolderWrapper change){
		// An owner that maps to no entry drops the change by returning true. A destroyed entry
		// also drops it, but only after its class and view have been copied into the change.
		ScreenEntry entry = findEntryForResult(change.owner);
		if(entry == null) return true;

		change.entry = entry;
		change.viewClass = entry.request.screenClass;
		change.view = entry.getView();

		if(entry.isDestroyed()) return true;
		// Returning false keeps this change at the head until the running animation ends.
		if(transitioning) return false;

		// Animation runs only when the navigator is resumed, the entry is between STARTED and
		// PAUSED, and the change asks for it.
		boolean destroyOnly = navState <= NAV_STATE_PAUSED
				|| !entry.isInStartedRange()
				|| !change.animate;

		// Entries under the closing one that must be started again. The result is null when a full
		// entry still covers it or when the nearest full entry below is already STARTED or
		// RESUMED.
		ArrayList<StackItem> removed = collectToRemove(entry, false);

		if(!destroyOnly){
			transitioning = true;
			final ScreenEntry finalEntry = entry;
			final ArrayList<StackItem> finalRemoved = removed;
			// Marking PAUSED after pause() keeps isActive true, so the later stop() reaches
			// CREATED, which destroy() requires. In the meantime notifyEntryResult returns false
			// for this entry.
			change.entry.pause();
			entry.setLifecycleState(LIFECYCLE_PAUSED);

			ChangeInfo changeInfo = change.changeInfo;
			Transition trans = change.transition;
			ArrayList<View> exitViews = new ArrayList<>();
			exitViews.add(entry.getView());

			// Runs when the host finishes the exit: it destroys the entry, starts and resumes what
			// was revealed, and then unblocks the queue.
			Runnable done = new Runnable(){
				@Override
				public void run(){
					finalEntry.stop();
					finalEntry.destroy();
					startAll(finalRemoved, true);
					setTransitioning(ScreenNavigator.this, false);
				}
			};
			TransitionHost.ExitTransition exitTransition = new TransitionHost.ExitTransition(
					changeInfo, trans, removed, exitViews, done);
			host.startExit(exitTransition);
		} else {
			// Without animation the same steps run at once; stop() pauses first, so a resumed
			// entry goes from RESUMED to STARTED, CREATED and then DESTROYED.
			change.entry.stop();
			change.entry.destroy();
			startAll(removed, true);
		}
		return true;
	}

	public final boolean applyResult(ResultTarget target, int requestCode, LoadOptions result){
		// Stores the code and payload on the entry; ScreenEntry.destroy sends them on, with the
		// stored code as the result code. It returns true even with no match, so an unmatched
		// target is dropped from the queue.
		ScreenEntry entry = findEntryForResult(target);
		if(entry != null){
			entry.setRequestCode(requestCode);
			entry.setPendingResult(result);
		}
		return true;
	}

	public final boolean performRequest(NavigationRequest request){
		if(transitioning) return false;

		boolean animate = request.animate;
		// Only a resumed navigator animates; when idle or paused the request is applied at once.
		if(navState <= NAV_STATE_PAUSED) animate = false;

		// When idle, the views of the top group are detached up front, because ScreenEntry.stop
		// skips detaching in that state. On an empty stack indexOfVisible gives -1 and the from >=
		// 0 guard skips the loop.
		boolean visible = navState >= NAV_STATE_PAUSED;
		if(!visible){
			int from = indexOfVisible(entries.size() - 1, 0);
			int size = entries.size();
			for(int i = from; from >= 0 && i < size; i++){
				ScreenEntry entry = entries.get(i);
				host.detachView(entry.getView());
			}
		}

		ArrayList<ScreenEntry> hostEntries = null;
		ArrayList<StackItem> removed = null;
		ArrayList<StackItem> closed = null;
		ScreenEntry insertEntry = null;

		// Flag 2 with a targetClass uses indexOfClassFrom with a count of 0, which goes negative
		// at once and so returns the topmost match. Example: with [A, T, B, O], where O is an
		// overlay and T matches at 1, aboveVisible is 2, removed is [B, O] (stopped, not
		// destroyed), and hostEntries is [T] with no overlays directly above it.
		if(request.hasFlag(2)){
			// Bring an existing entry to the top; the entries above it are stopped
			int index = request.targetClass != null
					? indexOfClassFrom(request.targetClass, 0)
					: indexOfClass(request.screenClass);

			// When nothing matches, insertEntry stays null and execution falls through to the
			// new-entry branch below; the same holds for flags 8 and 4.
			if(index >= 0){
				insertEntry = entries.get(index);
				int size = entries.size();
				int above = index + 1;
				int aboveVisible = indexOfVisible(size - 1, above);
				if(aboveVisible >= 0){
					removed = new ArrayList<>();
					for(int i = aboveVisible; i <= entries.size() - 1; i++){
						removed.add(entries.get(i));
					}
				}
				hostEntries = singletonList(insertEntry);
				collectEntries(hostEntries, above,
						aboveVisible < 0 ? entries.size() : aboveVisible);
			}
		}else if(request.hasFlag(8)){
			// Bring an existing entry and the overlays above it to the top
			insertEntry = request.targetClass != null
					? findEntryByClass(request.targetClass)
					: findTopEntry(request.screenClass);
			// The lookup stops after checking the first full entry from the top, so a match lower
			// in the stack gives null.
			if(insertEntry != null){
				int index = entries.indexOf(insertEntry);
				hostEntries = singletonList(insertEntry);
				// The match moves together with the overlays directly above it. Nothing is stopped
				// or closed for this flag, so the request is later applied without animation.
				collectEntries(hostEntries, index + 1, entries.size());
			}
		}else if(request.hasFlag(4)){
			// Bring an existing entry to the top; the entries above it are destroyed
			int startFrom = request.index;
			int index = request.targetClass != null
					? indexOfClassFrom(request.targetClass, startFrom)
					: indexOfClass(request.screenClass);

			if(index >= 0){
				insertEntry = entries.get(index);
				int above = index + 1;
				// Unlike flag 2, this takes the lowest full entry above the match, and everything
				// from there to the top is destroyed.
				int aboveVisible = indexOfFirstNonOverlay(above);
				if(aboveVisible >= 0){
					closed = new ArrayList<>();
					for(int i = aboveVisible; i <= entries.size() - 1; i++){
						closed.add(entries.get(i));
					}
				}
				hostEntries = singletonList(insertEntry);
				collectEntries(hostEntries, above,
						aboveVisible < 0 ? entries.size() : aboveVisible);
			}
		}else if(request.hasFlag(16)
				|| request.hasFlag(1)){
			// A new entry is pushed
		}else {
			// A request with none of flags 1, 2, 4, 8 or 16 is dropped.
			return true;
		}

		ArrayList<StackItem> hostViews;

		if(insertEntry != null){
			// existing entry
			for(ScreenEntry entry : hostEntries){
				// Removing all of them before appending keeps their relative order, so the
				// overlays stay above the match at the new top.
				entries.remove(entry);
			}
			for(ScreenEntry entry : hostEntries){
				entries.add(entry);
			}
			hostViews = toHostList(hostEntries);
			// With nothing to stop or close, the moved entries are only paused and animation is
			// turned off. Otherwise they are paused and stopped, so the later startAll runs a full
			// start from CREATED.
			if(isNullOrEmpty(closed) && isNullOrEmpty(removed)){
				pauseAll(hostViews);
				animate = false;
			}else{
				pauseAndStopAll(hostViews);
			}
			// Restored once by the next dispatchStart or resumeEntry, then cleared.
			insertEntry.setSavedState(request.loadOptions);
		} else {
			// new entry
			insertEntry = new ScreenEntry(request);
			// The new entry is not put on the stack here; ScreenEntry.create appends it. Example
			// for collectToRemove: [A CREATED, B STARTED, C RESUMED] gives [C, B], and pushing an
			// overlay gives null.
			request.entry = insertEntry;
			removed = collectToRemove(insertEntry, true);
			hostViews = toHostList(singletonList(insertEntry));

			// A refusal by the host drops the request and leaves the stack unchanged.
			if(!host.canCreate(request)){
				return true;
			}
		}

		// Exit views come from closed when it exists, otherwise from removed; both are null when
		// an overlay is pushed.
		if(animate){
			transitioning = true;
			final ArrayList<StackItem> finalClosed = closed;
			final ArrayList<StackItem> finalRemoved = removed;
			final ArrayList<StackItem> finalHostViews = hostViews;

			ChangeInfo changeInfo = request.changeInfo;
			Transition trans = request.transition;
			ArrayList<View> exitViews = closed != null
					? viewsOf(closed) : viewsOf(removed);
			ArrayList<View> enterViews = viewsOf(hostViews);

			// The final lifecycle work waits for the host: closed entries are destroyed, removed
			// ones stopped, incoming ones resumed, and the queue unblocked.
			Runnable done = new Runnable(){
				@Override
				public void run(){
					pauseStopDestroyAll(finalClosed);
					pauseAndStopAll(finalRemoved);
					startAll(finalHostViews, true);
					setTransitioning(ScreenNavigator.this, false);
				}
			};

			TransitionHost.EnterTransition enterTransition = new TransitionHost.EnterTransition(
					changeInfo, trans, exitViews, enterViews, done);
			host.startEnter(enterTransition);

			// Incoming entries start before the animation, without notifying the host and without
			// resuming. In done they are already STARTED, so only resumeEntry runs.
			for(StackItem entry : hostViews){
				entry.dispatchStart(false, false);
			}
		} else {
			// Without animation, destroy, stop and start happen at once, in that order.
			pauseStopDestroyAll(closed);
			pauseAndStopAll(removed);
			startAll(hostViews, true);
		}

		return true;
	}

	// ============ helper methods ============

	public static final ArrayList<ScreenEntry> singletonList(ScreenEntry entry){
		// Returns a mutable list so that callers can append overlays to it.
		ArrayList<ScreenEntry> list = new ArrayList<>();
		list.add(entry);
		return list;
	}

	/**
	 * Generic lists are invariant, so a list of ScreenEntry must be copied into a StackItem-typed
	 * list before the lifecycle helpers can take it.
	 */
	public final ArrayList<StackItem> toHostList(ArrayList<ScreenEntry> entries){
		ArrayList<StackItem> list = new ArrayList<>();
		list.addAll(entries);
		return list;
	}

	public final boolean isNullOrEmpty(ArrayList<StackItem> entries){
		return entries == null || entries.isEmpty();
	}

	public static final ArrayList<View> viewsOf(ArrayList<StackItem> entries){
		// A null list gives null, not an empty list.
		if(entries == null) return null;
		ArrayList<View> views = new ArrayList<>();
		for(StackItem entry : entries){
			views.add(entry.getView());
		}
		return views;
	}

	/**
	 * With add true it handles an entry that is not yet stacked, and an entry already present
	 * gives null. With add false it finds what to reveal once topLevel leaves.
	 */
	public final ArrayList<StackItem> collectToRemove(StackItem topLevel, boolean add){
		int index = entries.indexOf(topLevel);
		if(add){
			if(index < 0){
				if(topLevel.isOverlay()) return null;
				ArrayList<StackItem> stack = new ArrayList<>();
				for(int i = entries.size() - 1; i >= 0; i--){
					ScreenEntry entry = entries.get(i);
					if(!entry.isActive() && !entry.isResumed()){
						break;
					}
					stack.add(entry);
				}
				return stack;
			}
			return null;
		}
		// Nothing is revealed while a full entry above still covers topLevel.
		if(findVisibleEntry(entries.size() - 1, index + 1) != null) return null;
		int top = index - 1;
		ScreenEntry topEntry = findVisibleEntry(top, 0);
		if(topEntry != null
				&& (topEntry.isStarted() || topEntry.isStateResumed())) return null;
		return entriesDownTo(top);
	}

	/**
	 * Keeps each overlay on the way down, includes the first full entry, then stops. Example: [A,
	 * B, C] with B and C overlays and top 2 gives [C, B, A]; top -1 gives an empty list.
	 */
	public final ArrayList<StackItem> entriesDownTo(int top){
		ArrayList<StackItem> entries = new ArrayList<>();
		for(int i = top; i >= 0; i--){
			ScreenEntry entry = this.entries.get(i);
			entries.add(entry);
			if(!entry.isOverlay()) break;
		}
		return entries;
	}

	public final ArrayList<StackItem> getTopEntries(){
		return entriesDownTo(entries.size() - 1);
	}

	/**
	 * Compares screenClass by identity and returns the topmost match, or -1.
	 */
	public final int indexOfClass(Class<? extends ChatItem> clazz){
		for(int i = entries.size() - 1; i >= 0; i--){
			ScreenEntry entry = entries.get(i);
			if(entry.request.screenClass == clazz) return i;
		}
		return -1;
	}

	public final int indexOfClassFrom(Class<?> clazz, int occurrence){
		for(int i = entries.size() - 1; i >= 0; i--){
			ScreenEntry entry = entries.get(i);
			occurrence--;
			if(entry.request.targetClass == clazz && occurrence <= 0) return i;
			if(entry.request.targetClass == clazz && i == 0) return i;
		}
		return -1;
	}

	/**
	 * Scans down from start to end inclusive and returns -1 if every entry there is an overlay or
	 * if start < end.
	 */
	public final int indexOfVisible(int start, int end){
		for(int i = start; i >= end; i--){
			ScreenEntry entry = entries.get(i);
			if(!entry.isOverlay()) return i;
		}
		return -1;
	}

	/**
	 * Scans upward, so it returns the lowest full entry at or above from.
	 */
	public final int indexOfFirstNonOverlay(int from){
		for(int i = from; i < entries.size(); i++){
			ScreenEntry entry = entries.get(i);
			if(!entry.isOverlay()) return i;
		}
		return -1;
	}

	public final ScreenEntry findEntryByClass(Class<?> clazz){
		return findEntryOfClass(clazz, entries.size() - 1);
	}

	/**
	 * Stops after checking the first full entry, so only the top group is searched.
	 */
	public final ScreenEntry findEntryOfClass(Class<?> clazz, int from){
		for(int i = from; i >= 0; i--){
			ScreenEntry entry = entries.get(i);
			if(entry.request.targetClass == clazz) return entry;
			if(!entry.isOverlay()) break;
		}
		return null;
	}

	public final ScreenEntry findTopEntry(Class<? extends ChatItem> clazz){
		return findEntryFrom(clazz, entries.size() - 1);
	}

	/**
	 * Same bounded search, but it matches screenClass instead of targetClass.
	 */
	public final ScreenEntry findEntryFrom(Class<? extends ChatItem> clazz, int from){
		for(int i = from; i >= 0; i--){
			ScreenEntry entry = entries.get(i);
			if(entry.request.screenClass == clazz) return entry;
			if(!entry.isOverlay()) break;
		}
		return null;
	}

	public final ScreenEntry findEntryByScreen(ChatItem item){
		for(ScreenEntry entry : entries){
			if(entry.getScreen() == item) return entry;
		}
		return null;
	}

	public final ScreenEntry findEntryByView(View view){
		for(ScreenEntry entry : entries){
			if(entry.getView() == view) return entry;
		}
		return null;
	}

	public final ScreenEntry findVisibleEntry(int index, int from){
		for(int i = index; i >= from; i--){
			ScreenEntry entry = entries.get(i);
			if(!entry.isOverlay()) return entry;
		}
		return null;
	}

	/**
	 * A target with a screen must map to an entry that has a view. A target without a screen is
	 * matched by its view. If neither applies, the result is null.
	 */
	public final ScreenEntry findEntryForResult(ResultTarget target){
		ChatItem screen = target.getScreen();
		if(screen != null){
			ScreenEntry entry = findEntryByScreen(screen);
			if(entry == null) return null;
			View view = entry.getView();
			if(view == null) return null;
			return entry;
		}
		View view = target.getView();
		if(view != null){
			ScreenEntry entry = findEntryByView(view);
			if(entry == null) return null;
			return entry;
		}
		return null;
	}

	/**
	 * True means the result was delivered or has nowhere to go. False means the entry is STARTING
	 * or marked PAUSED and cannot take it now.
	 */
	public final boolean notifyEntryResult(ResultTarget target, int requestCode,
									  int resultCode, LoadOptions result){
		ScreenEntry entry = findEntryForResult(target);
		if(entry == null) return true;
		if(entry.isDestroyed()) return true;
		if(!entry.isStarting() && !entry.isSaved()){
			entry.deliverResult(requestCode, resultCode, result);
			return true;
		}
		return false;
	}

	/**
	 * Only overlays are ever added; the loop stops at the first full entry.
	 */
	public final void collectEntries(ArrayList<ScreenEntry> out, int start, int end){
		for(int i = start; i < end; i++){
			ScreenEntry entry = entries.get(i);
			if(!entry.isOverlay()) break;
			out.add(entry);
		}
	}

	// ============ static lifecycle helpers ============

	public static final void pauseAll(ArrayList<StackItem> list){
		// Each list is walked from its last element to its first, and null lists are ignored.
		if(list != null){
			for(int i = list.size() - 1; i >= 0; i--){
				list.get(i).pause();
			}
		}
	}

	public static final void startAll(ArrayList<StackItem> list, boolean force){
		if(list != null){
			for(StackItem entry : list){
				entry.dispatchStart(true, force);
			}
		}
	}

	/**
	 * Every entry is paused before any entry is stopped.
	 */
	public static final void pauseAndStopAll(ArrayList<StackItem> list){
		if(list != null){
			for(int i = list.size() - 1; i >= 0; i--){
				list.get(i).pause();
			}
		}
		if(list != null){
			for(int i = list.size() - 1; i >= 0; i--){
				list.get(i).stop();
			}
		}
	}

	/**
	 * Three full passes; the destroy pass acts only on entries left in CREATED by the stop pass.
	 */
	public static final void pauseStopDestroyAll(ArrayList<StackItem> list){
		if(list != null){
			for(int i = list.size() - 1; i >= 0; i--){
				list.get(i).pause();
			}
		}
		if(list != null){
			for(int i = list.size() - 1; i >= 0; i--){
				list.get(i).stop();
			}
		}
		if(list != null){
			for(int i = list.size() - 1; i >= 0; i--){
				list.get(i).destroy();
			}
		}
	}

	// ============ static helper wrappers ============

	public static Context getContext(ScreenNavigator navigator){
		return navigator.context;
	}

	public static Object getTag(ScreenNavigator navigator){
		return navigator.tag;
	}

	public static ArrayList getEntries(ScreenNavigator navigator){
		return navigator.entries;
	}

	/**
	 * Returns the value it set.
	 */
	public static boolean setTransitioning(ScreenNavigator navigator, boolean value){
		navigator.transitioning = value;
		return value;
	}

	public static TransitionHost getHost(ScreenNavigator navigator){
		return navigator.host;
	}

	public static boolean applyResult(ScreenNavigator navigator, ResultTarget target, int requestCode, LoadOptions result){
		return navigator.applyResult(target, requestCode, result);
	}

	public static boolean performRequest(ScreenNavigator navigator, NavigationRequest request){
		return navigator.performRequest(request);
	}

	public static int getNavState(ScreenNavigator navigator){
		return navigator.navState;
	}

	public static LayoutInflater getInflater(ScreenNavigator navigator){
		return navigator.inflater;
	}

	public static boolean notifyResult(ScreenNavigator navigator, ResultTarget target, int requestCode,
									   int resultCode, LoadOptions result){
		return navigator.notifyEntryResult(target, requestCode, resultCode, result);
	}

	public static boolean applyChange(ScreenNavigator navigator, ViewHolderWrapper change){
		return navigator.applyChange(change);
	}

	public static void schedulePending(ScreenNavigator navigator){
		navigator.schedulePending();
	}

	public static void drainPendingActions(ScreenNavigator navigator){
		navigator.drainPending();
	}

	// ============ INNER CLASS — ScreenEntry ============

	public class ScreenEntry implements StackItem {
		public final NavigationRequest request;
		public View view;
		public ChatItem screen;
		public int lifecycleState;
		/**
		 * Set by applyResult, then passed on as the result code when the entry is destroyed.
		 */
		public int requestCode;
		public LoadOptions savedState;
		public LoadOptions pendingResult;

		public ScreenEntry(NavigationRequest request){
			this.request = request;
			this.lifecycleState = LIFECYCLE_INITIALIZED;
		}

		@Override
		public View getView(){
			return view;
		}

		@Override
		public boolean isOverlay(){
			// Flag 16 marks an overlay; the stack walks group overlays with the nearest full entry
			// below them.
			return request.hasFlag(16);
		}

		public final ChatItem getScreen(){
			return screen;
		}

		@Override
		public boolean create(NavigationRequest request){
			try {
				// Needs an accessible no-argument constructor; any failure returns false before
				// the entry joins the stack.
				screen = request.screenClass.newInstance();
			} catch(Throwable t){
				return false;
			}

			// The entry is CREATED and on the stack before attach runs, so a throw from attach or
			// bindRequest returns false with the entry still stacked.
			lifecycleState = LIFECYCLE_CREATED;
			getEntries(ScreenNavigator.this).add(this);

			try {
				// Arguments and options come from the entry's own request; the parameter only
				// supplies the class. The config's request code is copied into the load options
				// before they are bound.
				screen.attach(this.request.arguments, getContext(ScreenNavigator.this),
						getInflater(ScreenNavigator.this), getTag(ScreenNavigator.this));
				RequestConfig config = this.request.config;
				if(config != null){
					this.request.loadOptions.requestCode = config.requestCode;
				}
				screen.bindRequest(this.request.loadOptions);
			} catch(Throwable t){
				return false;
			}

			return true;
		}

		@Override
		public View createView(ViewGroup container){
			try {
				// Any exception leaves view null, and null is what the caller receives.
				view = screen.createView(container);
			} catch(Throwable t){
				view = null;
			}
			return view;
		}

		@Override
		public void dispatchStart(boolean trusted, boolean immediate){
			// Nothing happens while the navigator is idle.
			if(getNavState(ScreenNavigator.this) < NAV_STATE_PAUSED) return;
			if(isCreated()){
				// A start runs only from CREATED, so a repeat call on a STARTED entry skips
				// straight to the resume check.
				lifecycleState = LIFECYCLE_STARTED;
				if(trusted){
					// performRequest passes false for the early start before an enter animation,
					// so the host is not notified then.
					getHost(ScreenNavigator.this).notifyStart(request.startMode);
				}

				// Saved state is applied at most once and then cleared; exceptions from the screen
				// are ignored so that the state change still stands.
				LoadOptions args = savedState;
				if(args != null){
					try {
						screen.restoreState(args);
					} catch(Throwable t){
					}
					savedState = null;
				}

				try {
					screen.onStart();
				} catch(Throwable t){
				}
			}

			if(immediate){
				if(isPausedOrStopping()){
					resumeEntry();
				}
			}
		}

		public void resumeEntry(){
			// While the navigator is not resumed the entry stays STARTED until a later resume()
			// call.
			if(getNavState(ScreenNavigator.this) < NAV_STATE_RESUMED) return;
			if(!isPausedOrStopping()) return;

			lifecycleState = LIFECYCLE_RESUMED;

			LoadOptions args = savedState;
			if(args != null){
				try {
					screen.restoreState(args);
				} catch(Throwable t){
				}
				savedState = null;
			}

			try {
				screen.onResume();
			} catch(Throwable t){
			}

			// A newly resumed screen may unblock queued actions, so another drain is requested.
			schedulePending(ScreenNavigator.this);
		}

		@Override
		public void pause(){
			// Only a RESUMED entry pauses; it drops back to STARTED.
			if(!isResumed()) return;
			lifecycleState = LIFECYCLE_STARTED;
			try {
				screen.onPause();
			} catch(Throwable t){
			}
		}

		@Override
		public void stop(){
			// Calling pause first lets stop work from RESUMED: it goes RESUMED to STARTED, then to
			// CREATED.
			pause();
			if(!isActive()) return;
			lifecycleState = LIFECYCLE_CREATED;

			// While the navigator is idle the host is not asked to detach the view; performRequest
			// detaches views itself in that state.
			if(getNavState(ScreenNavigator.this) > NAV_STATE_IDLE){
				getHost(ScreenNavigator.this).detachView(view);
			}

			try {
				screen.onStop();
			} catch(Throwable t){
			}
		}

		public void deliverResult(int requestCode, int resultCode, LoadOptions result){
			try {
				screen.onResult(requestCode, resultCode, result);
			} catch(Throwable t){
			}
		}

		@Override
		public void destroy(){
			// Only a stopped entry (CREATED) is destroyed; callers stop it first.
			if(lifecycleState != LIFECYCLE_CREATED) return;
			lifecycleState = LIFECYCLE_DESTROYED;

			getHost(ScreenNavigator.this).releaseView(view);

			try {
				screen.onDestroy();
			} catch(Throwable t){
			}

			// After removal the stored result goes to the config's target, with config.requestCode
			// as the request code and this entry's requestCode as the result code; the return
			// value is ignored.
			getEntries(ScreenNavigator.this).remove(this);

			RequestConfig config = request.config;
			if(config != null){
				notifyResult(ScreenNavigator.this, config.target, config.requestCode,
						requestCode, pendingResult);
			}

			// The stack has changed, so blocked actions get another chance.
			schedulePending(ScreenNavigator.this);
		}

		// ============ STATE QUERIES ============

		public final boolean isCreated(){
			return lifecycleState == LIFECYCLE_CREATED;
		}

		public final boolean isStarted(){
			return lifecycleState == LIFECYCLE_STARTED;
		}

		public final boolean isStateResumed(){
			return lifecycleState == LIFECYCLE_RESUMED;
		}

		public final boolean isSaved(){
			return lifecycleState == LIFECYCLE_PAUSED;
		}

		public final boolean isDestroyed(){
			return lifecycleState == LIFECYCLE_DESTROYED;
		}

		/**
		 * Same check as isStateResumed.
		 */
		public final boolean isResumed(){
			return lifecycleState == LIFECYCLE_RESUMED;
		}

		/**
		 * STARTED or STARTING, the states from which resumeEntry proceeds.
		 */
		public final boolean isPausedOrStopping(){
			return lifecycleState == LIFECYCLE_STARTED || lifecycleState == LIFECYCLE_STARTING;
		}

		/**
		 * STARTED through PAUSED, that is, values 2 to 5.
		 */
		public final boolean isInStartedRange(){
			return lifecycleState >= LIFECYCLE_STARTED && lifecycleState < LIFECYCLE_DESTROYED;
		}

		public final boolean isStarting(){
			return lifecycleState == LIFECYCLE_STARTING;
		}

		/**
		 * STARTED, STARTING or PAUSED, the states that stop() moves back to CREATED.
		 */
		public final boolean isActive(){
			return lifecycleState == LIFECYCLE_STARTED
					|| lifecycleState == LIFECYCLE_PAUSED
					|| lifecycleState == LIFECYCLE_STARTING;
		}

		// ============ SETTERS (for use from the outer class) ============

		private void setLifecycleState(int state){
			// Private, but reachable from the outer class, which uses it to mark an entry PAUSED
			// during an exit animation.
			this.lifecycleState = state;
		}

		private void setRequestCode(int code){
			this.requestCode = code;
		}

		private void setSavedState(LoadOptions state){
			this.savedState = state;
		}

		private void setPendingResult(LoadOptions result){
			this.pendingResult = result;
		}
	}

	// ============ INNER INTERFACE — PendingAction ============

	public interface PendingAction {
		/**
		 * Returns true when the action is done or dropped; false keeps it at the head so a later
		 * drain retries it.
		 */
		boolean execute();
	}
}
