package app.dictionary;

import sound.request.SoundPlayer;

/**
 * Plays the sounds the online sound server sends for the session: the session's bases (the
 * dictionary the sound is of) and its player.
 */
public class Playback implements SoundPlayer.SoundListener {

	public final DictionaryHolder dictionaryHolder;
	public final AudioPlayer audioPlayer;

	public Playback(DictionaryHolder dictionaryHolder, AudioPlayer audioPlayer) {
		this.dictionaryHolder = dictionaryHolder;
		this.audioPlayer = audioPlayer;
	}
}
