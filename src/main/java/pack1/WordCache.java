/*
 * Process-wide list of words kept behind a lazily created single instance; callers append with
 * addWord and read the live list.
 */
package pack1;

import java.util.ArrayList;
import java.util.List;

public class WordCache {
	private static WordCache instance;
	private List<String> words = new ArrayList<String>();
	
	public static WordCache getInstance() {
		if (instance == null)
			instance = new WordCache();
		return instance;
	}
	
	public List<String> getWords() {
		return words;
	}
	
	public void addWord(String word) {
		words.add(word);
	}
}
