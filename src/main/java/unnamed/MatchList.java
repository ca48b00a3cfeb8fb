/*
 * Holds the in-memory match list loaded from the MATCH_RESULTS record store and attaches stored
 * messages to their matches. It also counts new matches and matches with unread messages.
 * addMatches rates candidates both ways, gives them unique nicknames and inserts them at the
 * front; deleteMatch moves matches to the deleted list. The list observes its matches, forwards
 * every change to its own observers, adjusts the counters on events 3, 7 and 8, and sends 5, 6, 7
 * or 8 when a counter reaches or leaves zero.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Singleton holding the match list. The AdminMatch sits in matches, with newest or highest-key
 * entries first. Deleted matches are in a separate list.
 */
public final class MatchList implements DataHolder, Observer {
	private Vector matches = new Vector();
	private Vector deletedMatches = new Vector();
    private IgnoreList ignoreList;
    private Vector listeners = new Vector();
    private static MatchList instance = null;

    /**
     * Matches that are not yet active; recounted at load, then changed by addMatches, deleteMatch
     * and event 3.
     */
    private byte newMatchCount;
    /**
     * Counts matches with any unread message, not single messages; recounted at load, then changed
     * by events 7 and 8.
     */
    private byte unreadMessageCount;



    /**
     * The AdminMatch goes in first, then stored matches via setData. Messages are read only
     * afterwards, because each one is attached through findMatchByName, which searches the matches
     * already loaded; a message whose recipient is not found is dropped.
     */
    private MatchList() {
        ignoreList = new IgnoreList();
		insertMatch(new AdminMatch(), 0);
		unreadMessageCount = 0;
		newMatchCount = 0;
		// read existing records

        RecordStoreManager.getInstance().readAllRecords(
				"MATCH_RESULTS", this);
        
		// Needed because setData does not touch the counters.
		recountNewMatches();
        RecordStoreManager.getInstance().readAllRecords(
				"MESSAGES", new DataHolder() {
			public void setData(KeyedRecord data) {
				OutgoingMessage message = (OutgoingMessage) data;
				Match match;

				if ((match = findMatchByName(message.recipientAlias)) != null) {
					match.insertMessage(message);
				}
			}

			public KeyedRecord getData() {
				return new OutgoingMessage();
			}
		});
		recountUnreadMessages();
	}

    /**
     * The first call builds the list and so performs all record-store reads.
     */
    public static MatchList getInstance() {
        if (instance == null) {
            instance = new MatchList();
        }

        return instance;
    }
    
    
    
    
    

    /**
     * A candidate is kept only if both sides rate each other at Attribute.defaultLimit (100) or
     * more. Otherwise its email is put on the ignore list.
     */
    public final boolean addMatches(Vector candidates) {
        boolean result = false;
		MatchCandidate candidate;
		Match foundMatch;
		byte myRating, theirRating;
        
        if (candidates.size() > 0) {
            for (int i = 0; i < candidates.size(); i++) {
                candidate = (MatchCandidate) candidates.elementAt(i);
                // myRating scores the candidate's profile against the local criteria; theirRating
                // scores the local profile against the candidate's attributes.
                myRating = MatchCriteriaListener.getInstance().calculateMatch(
                        candidate.profile);
                theirRating = candidate.attributes
                        .calculateMatch(LocalUserProfile.getInstance());

                if ((myRating >= Attribute.defaultLimit) && (theirRating >= Attribute.defaultLimit)) {
                    foundMatch = new Match(candidate.profile, myRating,
                            new Date(System.currentTimeMillis()));
                    assignUniqueAlias(foundMatch);
                    result = true;
                    notifyListeners(foundMatch, 0);

                    // Event 6 goes out only when the counter moves from 0 to 1, before the
                    // increment.
                    if (newMatchCount == 0) {
                        notifyListeners(this, 6);
                    }

                    newMatchCount++;
                    foundMatch.save();
                } else {
                    rejectDevice(candidate.profile.getEmail());
                }
            }
        }

        return result;
    }

    public final Vector getMatchesExcludingAdmin() {
        int numberOfMatches = matches.size();
        // Capacity is one less than the size, leaving room for every entry except the AdminMatch.
        Vector resultList = new Vector(numberOfMatches - 1);
        Match currentMatch;

        for (int i = 0; i < numberOfMatches; i++) {
            currentMatch = (Match) matches.elementAt(i);

            if (!(currentMatch instanceof AdminMatch)) {
                resultList.addElement(currentMatch);
            }
        }

        return resultList;
    }

    /**
     * Scans matches, not deletedMatches, and returns those holding at least one message.
     */
    public final Vector getMatchesWithMessages() {
        Vector result = new Vector();
        Match match;
        Enumeration items = matches.elements();

        while (items.hasMoreElements()) {
            match = (Match) items.nextElement();

            if (match.messages.size() > 0) {
                result.addElement(match);
            }
        }

        return result;
    }

    /**
     * True only when the ignore list allows the email and no current or deleted match has it as
     * getEmail.
     */
    public final boolean isUnknown(String email) {
        if (ignoreList.isAllowed(email) && isAliasUnique(matches, email)
                && isAliasUnique(deletedMatches, email)) {
            return true;
        }

        return false;
    }

    public final void rejectDevice(String email) {
        ignoreList.ignoreDevice(email);
    }

    private static boolean isAliasUnique(Vector matchList, String candidate) {
        Enumeration items = matchList.elements();
        Match match;

        while (items.hasMoreElements()) {
            match = (Match) items.nextElement();

            if (match.getEmail().equals(candidate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves the match into the deleted list with status 1. setData routes status 1 there on
     * reload. The list stops observing it. An inactive match still counted as new lowers the
     * new-match count.
     */
    public final boolean deleteMatch(Match match) {
        int matchIndex;

        // Returns false and changes nothing when the match is not in the current list, for example
        // one already deleted.
        if ((matchIndex = matches.indexOf(match)) != -1) {
            matches.removeElementAt(matchIndex);
            match.clearMessages();
            match.status = 1;
            match.reset();
            deletedMatches.addElement(match);
            match.save();
            match.removeListener(this);
            notifyListeners(match, 2);

            if (!match.active) {
                newMatchCount--;

                if (newMatchCount == 0) {
                    notifyListeners(this, 5);
                }
            }

            return true;
        }

        return false;
    }

    public final Match findMatchByName(String nameAlias) {
        Enumeration notifList = matches.elements();
        Match candidate;
        Match match = null;

        while (notifList.hasMoreElements() && (match == null)) {
            candidate = (Match) (notifList.nextElement());

            // Compares trimmed phone values, so " 555" finds a match stored as "555 "; the first
            // hit in list order wins.
            if ((candidate).getPhone().trim().equals(nameAlias.trim())) {
                match = candidate;
            }
        }

        return match;
    }

    /**
     * Renames the match to a nickname unused in both lists, prints it and inserts the match at
     * index 0; the return value is 0 every time.
     */
    private synchronized int assignUniqueAlias(Match match) {
        String uniqueUserAlias = makeAlias(match.getNickname());
		match.profile.setNickname(uniqueUserAlias);
		System.out.print(new StringBuffer().append("uniqueUserAlias;").append(uniqueUserAlias).toString());
		insertMatch(match, 0);
        return 0;
    }

    private void insertMatch(Match match, int position) {
        match.addListener(this);
		matches.insertElementAt(match, position);
    }

    private String makeAlias(String candidate) {
        return makeUniqueAlias(candidate, 0);
    }

    /**
     * Tries the name, then name1, name2 and so on; if "Sam" and "Sam1" are taken the result is
     * "Sam2". Each attempt scans both lists.
     */
    private String makeUniqueAlias(String candidate, int suffixCount) {
        String result;

        if (suffixCount != 0) {
            result = new StringBuffer().append(candidate).append(suffixCount)
					.toString();
        } else {
            result = candidate;
        }

        if (isNicknameTaken(matches, result)
                || isNicknameTaken(deletedMatches, result)) {
            // recurse to find a unique user's alias
            result = makeUniqueAlias(candidate, suffixCount + 1);
        }

        return result;
    }

    public final boolean noPendingMessages() {
        if (unreadMessageCount == 0) {
            return true;
        }

        return false;
    }

    public final boolean noNewMatches() {
        if (newMatchCount == 0) {
            return true;
        }
        
        return false;
    }

    public final void addListener(Observer listener) {
        listeners.addElement(listener);
    }

    /**
     * The size is read once, so observers added during a notification are not called in that
     * round.
     */
    private void notifyListeners(Object source, int eventCode) {
        int n = listeners.size();

        for (int i = 0; i < n; i++) {
            Observer listener = (Observer) listeners.elementAt(i);
            listener.onChange(source, eventCode);
        }
    }

    /**
     * Deleted records are kept without a listener. The rest are inserted in key order and
     * observed.
     */
    public final void setData(KeyedRecord data) {
        Match candidate = (Match) data;

        if (candidate.status == 1) {
            deletedMatches.addElement(candidate);
            return;
        }

        insertMatch(candidate, findInsertIndex(matches, data));
    }

    /**
     * Skips each entry whose key is greater than or equal to the new key, which keeps the list
     * descending with new records after equal keys: keys [9, 5, 3] and a new 5 give index 2, so
     * [9, 5, 5, 3].
     */
    public static int findInsertIndex(Vector v,
            KeyedRecord newMessage) {
        int key = newMessage.getKey();
        int messageCount = v.size();
		int i;

        for (i = 0; (i < messageCount)
                && (key <= ((KeyedRecord) v.elementAt(i)).getKey()); 
				i++) {
		}

        return i;
    }

    public final KeyedRecord getData() {
        return new Match();
    }

    private static boolean isNicknameTaken(Vector list, String nickname) {
        int listCount = list.size();
        Match match;

        for (int i = 0; i < listCount; i++) {
            match = (Match) list.elementAt(i);

            if (match.getNickname().equals(nickname)) {
                return true;
            } 
        }

        return false;
    }

    /**
     * Every event is forwarded first. Event 8 notifies only when the counter is about to go from 0
     * to 1, event 7 notifies when it falls to 0, and event 3 from a Match lowers the new-match
     * count and sends 5 at 0.
     */
    public final void onChange(Object source, int eventCode) {
        // pass event to the interested listeners
        notifyListeners(source, eventCode);

        if ((eventCode == 3) && (source instanceof Match)) {
            newMatchCount--;

            if (newMatchCount == 0) {
                notifyListeners(this, 5);
            }
        } else if (eventCode == 7) {
            unreadMessageCount--;

            if (unreadMessageCount == 0) {
                notifyListeners(this, 7);
            }
        } else if (eventCode == 8) {
            if (unreadMessageCount == 0) {
                notifyListeners(this, 8);
            }

            unreadMessageCount++;
        }
    }

    private void recountNewMatches() {
        newMatchCount = 0;
        Enumeration matchEnum = matches.elements();

        while (matchEnum.hasMoreElements()) {
            // An inactive match counts as new.
            if (!((Match) matchEnum.nextElement()).active) {
                newMatchCount++;
            }
        }
    }

    private void recountUnreadMessages() {
        unreadMessageCount = 0;
        Match match;
        Enumeration matchEnum = matches.elements();

        while (matchEnum.hasMoreElements()) {
            match = (Match) matchEnum.nextElement();

            // One count per match with any unread message, however many it holds.
            if (!match.allRead()) {
                unreadMessageCount++;
            }
        }
    }

}
