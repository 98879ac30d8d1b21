SDC-TEXT 1
# the word games of English and German: groups of words, each word with its part of speech,
# its German translation, its difficulty (1 basic, 2 advanced), the names of its groups and whether
# only the full version has it (locked) or not (free)
@base	47A1	1.0	English – German word games
@list	CATALOG	engl	germ	Word games
@group	People	free
mother	noun	Mutter	1	People	free
father	noun	Vater	1	People	free
child	noun	Kind	1	People	free
friend	noun	Freund	1	People	free
@groupend
@group	Home	free
house	noun	Haus	1	Home	free
door	noun	Tür	1	Home	free
window	noun	Fenster	1	Home	free
table	noun	Tisch	1	Home	free
chair	noun	Stuhl	1	Home	free
key	noun	Schlüssel	2	Home	free
garden	noun	Garten	2	Home	free
@groupend
@group	Food and drink	free
apple	noun	Apfel	1	Food and drink	free
bread	noun	Brot	1	Food and drink	free
milk	noun	Milch	1	Food and drink	free
water	noun	Wasser	1	Food and drink	free
fruit	noun	Obst	2	Food and drink	free
@groupend
@group	Nature	free
@group	Animals	free
dog	noun	Hund	1	Nature	Animals	free
cat	noun	Katze	1	Nature	Animals	free
mouse	noun	Maus	1	Nature	Animals	free
fish	noun	Fisch	1	Nature	Animals	free
@groupend
@group	Outdoors	free
tree	noun	Baum	1	Nature	Outdoors	free
flower	noun	Blume	1	Nature	Outdoors	free
river	noun	Fluss	2	Nature	Outdoors	free
sea	noun	Meer	2	Nature	Outdoors	free
sun	noun	Sonne	1	Nature	Outdoors	free
@groupend
@groupend
@group	Verbs	free
to eat	verb	essen	1	Verbs	free
to drink	verb	trinken	1	Verbs	free
to run	verb	laufen	1	Verbs	free
to speak	verb	sprechen	2	Verbs	free
to write	verb	schreiben	2	Verbs	free
to learn	verb	lernen	2	Verbs	free
@groupend
@group	Town	locked
city	noun	Stadt	1	Town	locked
school	noun	Schule	1	Town	locked
street	noun	Straße	1	Town	locked
car	noun	Auto	1	Town	locked
money	noun	Geld	2	Town	locked
letter	noun	Brief	2	Town	locked
@groupend
@end
