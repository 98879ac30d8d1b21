package app.dictionary.serial;

import app.dictionary.Direction;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * Сериализуемый класс, в который {@link CompatObjectInputStream} читает сохраненные объекты WordItem. */
public class WordItem2 implements Serializable {

	/**
	 * Must equal the value stored with the old WordItem objects, or reading them fails with
	 * InvalidClassException.
	 */
	public static final long serialVersionUID = -667419604217021821L;

	/** идентификатор слова */
	public int				id						= -1;

	/** идентификатор картинки */
	public int				pictureId;
	/** слово */
	public String			word;
	/** флаг наличия иерархии */
	public boolean			hasHierarhy;
	/** идентификатор озвучки */
	public int				soundId;
	public int				wordId;

	/** флаг, что слово имеет дополнительное поле */
	public boolean			additionalInfo			= false;
	/** метка слова */
	public String			labelTag				= null;


	/**
	 * Transient fields are not read from the stream and stay false or null after reading. Field
	 * initializers do not run on reading either, so a field absent from the stream reads as 0,
	 * false or null, not -1 or true.
	 */
	public transient boolean sealed;
	public boolean	isLocked			= false;
	/** путь слова */
	public ArrayList<Integer> path;
	/** индекс в списке */
	public int				indexList;	
	/** хранит тип списка */
	public transient WordListType	typeList;	
	/** реальный тип списка для поиска */
	public WordListType realTypeList; 
	/** реальный Index для поиска */
	public int realIndexList;
	public boolean 		isSearchItem;
	public boolean			merged;
	/** флаг поддержки ссылок */
	public boolean			supportLink	= true;
	public int 				globalIndex; 
	public transient Direction direction; 
	public boolean			hasDemoHeader;
	public String			wordSecondary;	

	static{
		new WordItem2(new WordItem2());
	}
	
	public WordItem2(){
		
	}
	
	/**
	 * Конструктор копирования.
	 *
	 * @param wordItem копируемый элемент
	 */
	public WordItem2(WordItem2 wordItem) {
		this.id = wordItem.id;

		this.pictureId = wordItem.pictureId;
		this.word = wordItem.word;
		this.hasHierarhy = wordItem.hasHierarhy;
		this.soundId = wordItem.soundId;
		this.wordId = wordItem.wordId;
		this.typeList = wordItem.typeList;
		this.indexList = wordItem.indexList;
		this.additionalInfo = wordItem.additionalInfo;
		this.labelTag = wordItem.labelTag;
		this.direction = wordItem.direction;
		// The list is shared with the source item, not copied.
		this.path = wordItem.path;
		this.realTypeList = wordItem.realTypeList;
		this.realIndexList = wordItem.realIndexList;
		this.isSearchItem = wordItem.isSearchItem;
		this.merged = wordItem.merged;
		this.supportLink = wordItem.supportLink;
		this.globalIndex = wordItem.globalIndex;
		this.realIndexList = wordItem.realIndexList;
		this.isLocked = wordItem.isLocked;
		this.hasDemoHeader = wordItem.hasDemoHeader;
		this.wordSecondary = wordItem.wordSecondary;
	}

	/**
	 * Возвращает направление слова {@link Direction}
	 *
	 * @return направление слова
	 */
	public Direction getDirection() {
		return direction;
	}


	/**
	 * Возвращает глобальный индекс
	 *
	 * @return глобальный индекс
	 */
	public int getGlobalIndex() {
		return globalIndex;
	}


	/**
	 * Возвращает путь слова
	 *
	 * @return путь слова
	 */
	public ArrayList<Integer> getPath() {
		return this.path;
	}



	/**
	 * Возвращает слово
	 *
	 * @return the word
	 */
	public String getWord() {
		return word;
	}


	/**
	 * Возвращает <b>TRUE</b> если у слова есть вложение<br>
	 * <b>FALSE</b> если у слова нет вложения
	 *
	 * @return <b>TRUE</b> если у слова есть вложение<br>
	 *         <b>FALSE</b> если у слова нет вложения
	 */
	public boolean hasHierarchy() {
		return hasHierarhy;
	}


	@Override
	public boolean equals(Object obj) {
		if(this==obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (getClass() != obj.getClass()){
			return false;
		}
		WordItem2 second = (WordItem2) obj;
		// A search item is compared by realIndexList and any other item by indexList, crosswise. A
		// search item with realIndexList 5 matches a plain item with indexList 5 when globalIndex,
		// soundId, direction and word also match.
		if(realTypeList == WordListType.eWordListType_RegularSearch) {
			if(second.realTypeList == WordListType.eWordListType_RegularSearch) {
				if(realIndexList != second.realIndexList) {
					return false;
				}
			} else {
				if(realIndexList != second.indexList) {
					return false;
				}
			}
		} else {
			if(second.realTypeList == WordListType.eWordListType_RegularSearch) {
				if(indexList != second.realIndexList) {
					return false;
				}
			} else {
				if(indexList != second.indexList) {
					return false;
				}
			}
		}
		if(globalIndex != second.globalIndex) {
			return false;
		}
		if(soundId != second.soundId) {
			return false;
		}
		if (direction == null) {
			if (second.direction!= null)
				return false;
		} else if (!direction.equals(second.direction))
			return false;	
		if (word == null) {
			if (second.word != null)
				return false;
		} else if (!word.equals(second.word))
			return false;
		return true;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((word == null) ? 0 : word.hashCode());
		result = prime * result + soundId;
		result = prime * result + globalIndex;
		// Direction is hashed through its toString().
		result = prime * result + ((direction == null) ? 0 : direction.toString().hashCode());
		return result;
	}


	@Override
	public String toString() {
		return super.toString();
	}

	
}
