SDC-TEXT 1
@base	4547	1.0	English – German Plus (demo)
@style	0	color=1F3A68 bold=1 size=2
@style	1	color=6A6A6A
@style	2	color=7A4A00 italic=1 size=1
@style	3	color=000000 bold=1
@style	4	color=000000
@style	5	color=2E5E2E italic=1
@list	DICTIONARY	engl	germ	English – German Plus (demo)
apple	ˈæpl	Apfel	{pos:noun}{tr:Apfel}{ex:an apple a day|ein Apfel am Tag}
book	bʊk	Buch	{pos:noun}{tr:Buch}{ex:to read a book|ein Buch lesen}
bread	bred	Brot	{pos:noun}{tr:Brot}{ex:a loaf of bread|ein Laib Brot}
@list	DICTIONARY	germ	engl	German – English Plus (demo)
Apfel	ˈapfl̩	apple	{pos:Substantiv, m}{tr:apple}{ex:ein Apfel am Tag|an apple a day}
Brot	broːt	bread	{pos:Substantiv, n}{tr:bread}{ex:ein Laib Brot|a loaf of bread}
Buch	buːx	book	{pos:Substantiv, n}{tr:book}{ex:ein Buch lesen|to read a book}
@end
