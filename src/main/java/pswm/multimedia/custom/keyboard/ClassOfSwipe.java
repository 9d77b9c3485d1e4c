/*
 * Picks a word from a swiped character sequence by matching growing prefixes against a candidate
 * list supplied by the caller. findWord seeds two-letter prefixes from the first swiped character
 * plus each later one, keeping those that some candidate starts with and that also end with the
 * last swiped character. recursiveOperation then extends prefixes level by level with characters
 * from later positions until nothing matches, recording results in finalResults and the chosen
 * word in longestString. Both persist between calls, so getSuggestionList reflects the most recent
 * findWord.
 */
package pswm.multimedia.custom.keyboard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ClassOfSwipe {
	public String longestString = "";
	public String dict[];
	ArrayList<String> finalResults = new ArrayList<String>();
	String last, first;
	int i;
	char input[];
	private ArrayList<String> listOfMatchingWords;

	public ClassOfSwipe(String ourDict[]) {
		dict = ourDict;
		// dict[0] is the answer returned until some findWord call finds a seed; an empty array
		// throws here.
		longestString = dict[0];
	}

	public String findWord(ArrayList<String> listMatchingWords, int toomany,
			char ourInput[]) {
		// ourInput must hold at least one character or the next lines throw.
		input = ourInput;
		listOfMatchingWords = listMatchingWords;
		first = String.valueOf(ourInput[0]);
		last = String.valueOf(ourInput[input.length - 1]);
		ArrayList<SortingModel> firstChars = new ArrayList<SortingModel>();
		Set<String> seen = new HashSet<String>();
		// Example: candidates ["he"], input "hxe": "hx" matches nothing, "he" becomes seed at
		// position 2, which is the last position, so "he" is returned.
		for (i = 1; i < input.length; i++) {
			if (checkPossible((first + input[i]).toCharArray())
					&& seen.add(first + input[i])) {
				firstChars.add(new SortingModel(first + input[i], i));
			}
		}
		finalResults.clear();
		if (firstChars.size() > 0) {
			recursiveOperation(firstChars);
		}
		return longestString;
	}

	// Extends each prefix with later swiped characters until no candidate word still matches
	private void recursiveOperation(ArrayList<SortingModel> firstChars) {
		ArrayList<SortingModel> resultList = new ArrayList<SortingModel>();
		for (SortingModel model : firstChars) {
			// A prefix that has used the final swiped character is complete.
			if (model.position + 1 == input.length) {
				finalResults.add(model.word);
			} else {
				// Positions only increase, so characters stay in swipe order while any in between
				// may be skipped.
				for (int i = model.position + 1; i < input.length; i++) {
					if (checkPossible(
							(model.word + input[i]).toCharArray(), false)) {
						resultList.add(new SortingModel(model.word + input[i],
								i));
					}
				}
			}
		}
		// Recursion goes one level per added character, so depth is bounded by the input length.
		if (resultList.size() >= 1) {
			recursiveOperation(resultList);
		} else {
			if (finalResults.size() > 0) {
				// The most recently added result comes from the latest level that reached the
				// final character.
				longestString = finalResults.get(finalResults.size() - 1);
			} else {
				// When no prefix reached the end, the first prefix of this deepest level becomes
				// the answer and the whole level becomes the suggestions.
				longestString = firstChars.get(0).word;
				for (SortingModel model : firstChars) {
					finalResults.add(model.word);
				}
			}
		}

	}

	/**
	 * True as soon as one candidate both starts with the prefix and ends with the last swiped
	 * character; an empty list gives false.
	 */
	private boolean checkPossible(char checkWord[]) {
		String ptn = "";
		for (char ch : checkWord)
			ptn += ch;
		boolean isAnyMatch = false;
		for (String st : listOfMatchingWords) {
			if (st.startsWith(ptn) && st.endsWith(last))
				isAnyMatch = true;
			else
				isAnyMatch = false;
			if (isAnyMatch)
				break;
		}
		return isAnyMatch;
	}

	/**
	 * Only the prefix is checked here, so intermediate extensions need not end with the last
	 * character.
	 */
	private boolean checkPossible(char checkWord[], boolean checkwithoutlast) {
		String ptn = "";
		for (char ch : checkWord)
			ptn += ch;
		boolean isAnyMatch = false;
		for (String st : listOfMatchingWords) {
			isAnyMatch = st.startsWith(ptn);
			if (isAnyMatch)
				break;
		}
		return isAnyMatch;
	}

	/**
	 * Removing duplicates through a HashSet loses order. The same list is returned and is cleared
	 * by the next findWord call.
	 */
	public ArrayList<String> getSuggestionList() {
		ArrayList<String> RemoveDuplicates;
		if (finalResults != null) {
			Set<String> hs = new HashSet<String>();
			hs.addAll(finalResults);
			finalResults.clear();
			finalResults.addAll(hs);
			RemoveDuplicates = finalResults;
		} else {
			RemoveDuplicates = finalResults;
		}
		return RemoveDuplicates;
	}
}
