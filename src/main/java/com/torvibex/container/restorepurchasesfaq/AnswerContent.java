package com.torvibex.container.restorepurchasesfaq;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer of the restore-purchases FAQ, handed from the questions list to the answer screen: the
 * question, the answer (HTML) and which answer it is (16: in-app, 32: stand-alone app, 48:
 * registration code).
 */
public class AnswerContent implements Parcelable {
	public final String question;
	public final String answer;
	public final byte answerId;

	public AnswerContent(String question, String answer, byte answerId) {
		this.question = question;
		this.answer = answer;
		this.answerId = answerId;
	}

	public static AnswerContent create(String question, String answer, byte answerId) {
		return new AnswerContent(question, answer, answerId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(question);
		dest.writeString(answer);
		dest.writeByte(answerId);
	}

	public static final Creator<AnswerContent> CREATOR = new Creator<AnswerContent>() {
		@Override
		public AnswerContent createFromParcel(Parcel source) {
			return new AnswerContent(source.readString(), source.readString(), source.readByte());
		}

		@Override
		public AnswerContent[] newArray(int size) {
			return new AnswerContent[size];
		}
	};
}
