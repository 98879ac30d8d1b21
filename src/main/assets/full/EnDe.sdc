SDC-TEXT 1
@base	4544	1.0	English – German
@style	0	color=1F3A68 bold=1 size=2
@style	1	color=6A6A6A
@style	2	color=7A4A00 italic=1 size=1
@style	3	color=000000 bold=1
@style	4	color=000000
@style	5	color=2E5E2E italic=1
@style	6	color=444444
@style	7	color=1565C0 underline=1 usage=1
@picture	1	iVBORw0KGgoAAAANSUhEUgAAADAAAAAwAQMAAABtzGvEAAAABlBMVEX///8ufTI1V+6vAAAAZUlEQVR42mNgwAv4P4Cp//9BJPP//weAFPv//w+AlPz//z+AlP3//3+AVP3////ACsFKIRQjiGoAaQNphFLsIOoBdoofRH0gncJnJqrtUCehuhPmeKhXoB6DehPqaWgQwAIEJwAAmVGfr9CtFgoAAAAASUVORK5CYII=
@list	DICTIONARY	engl	germ	English – German
apple	ˈæpl	Apfel	{pos:noun}{tr:Apfel}{ex:an apple a day|ein Apfel am Tag}{ex:apples grow in the orchard|Äpfel wachsen im Obstgarten}{ref:fruit}
book	bʊk	Buch	{n:1}{pos:noun}{tr:Buch}{ex:to read a book|ein Buch lesen}{n:2}{pos:vt}{tr:buchen, reservieren}{ex:to book a table|einen Tisch reservieren}
bread	bred	Brot	{pos:noun}{tr:Brot}{ex:a loaf of bread|ein Laib Brot}
car	kɑː	Auto	{pos:noun}{tr:Auto, Wagen}{ex:to go by car|mit dem Auto fahren}
cat	kæt	Katze	{pos:noun}{tr:Katze}{ex:the cat sleeps on the windowsill|die Katze schläft auf dem Fensterbrett}
chair	tʃeə	Stuhl	{pos:noun}{tr:Stuhl}{ref:table}
child	tʃaɪld	Kind	{pos:noun}{note:pl. children}{tr:Kind}{ex:the children play in the garden|die Kinder spielen im Garten}
city	ˈsɪti	Stadt	{pos:noun}{tr:Stadt, Großstadt}{ex:the city by the harbour|die Stadt am Hafen}
cold	kəʊld	kalt	{n:1}{pos:adjective}{tr:kalt}{ex:cold water|kaltes Wasser}{n:2}{pos:noun}{tr:Erkältung}{ex:to catch a cold|sich erkälten}
day	deɪ	Tag	{pos:noun}{tr:Tag}{ex:every day|jeden Tag}{ref:night}
dog	dɒɡ	Hund	{pos:noun}{tr:Hund}{ex:the dog barks at the postman|der Hund bellt den Briefträger an}
door	dɔː	Tür	{pos:noun}{tr:Tür}{ex:to open the door|die Tür öffnen}{ref:key}
drink	drɪŋk	trinken	{pos:vt}{note:drank, drunk}{tr:trinken}{ex:to drink a glass of milk|ein Glas Milch trinken}{btn:wordforms_verb}
eat	iːt	essen	{pos:vt}{note:ate, eaten}{tr:essen}{ex:we ate bread and cheese|wir aßen Brot und Käse}{btn:wordforms_verb}
father	ˈfɑːðə	Vater	{pos:noun}{tr:Vater}{ref:mother}
fish	fɪʃ	Fisch	{pos:noun}{tr:Fisch}{ex:fish live in the river|Fische leben im Fluss}
flower	ˈflaʊə	Blume	{pos:noun}{tr:Blume, Blüte}{pic:1}{ex:a bunch of flowers|ein Blumenstrauß}
friend	frend	Freund, Freundin	{pos:noun}{tr:Freund, Freundin}{ex:a good friend|ein guter Freund}
fruit	fruːt	Obst, Frucht	{pos:noun}{tr:Obst, Frucht}{ref:apple}
garden	ˈɡɑːdn	Garten	{pos:noun}{tr:Garten}{ex:the garden behind the cottage|der Garten hinter dem Häuschen}
give	ɡɪv	geben	{pos:vt}{note:gave, given}{tr:geben, schenken}{ex:to give somebody a book|jemandem ein Buch geben}{btn:wordforms_verb}
go	ɡəʊ	gehen, fahren	{pos:vi}{note:went, gone}{tr:gehen, fahren}{ex:she went home|sie ging nach Hause}{btn:wordforms_verb}
good	ɡʊd	gut	{pos:adjective}{note:better, best}{tr:gut}{ex:good morning|guten Morgen}
green	ɡriːn	grün	{pos:adjective}{tr:grün}{ex:green leaves|grüne Blätter}
hand	hænd	Hand	{pos:noun}{tr:Hand}{ex:to shake hands|sich die Hand geben}
happy	ˈhæpi	glücklich	{pos:adjective}{tr:glücklich, froh}{ex:happy birthday|alles Gute zum Geburtstag}
head	hed	Kopf	{pos:noun}{tr:Kopf}{ex:from head to toe|von Kopf bis Fuß}
home	həʊm	Zuhause	{pos:noun}{tr:Zuhause, Heim}{ex:at home|zu Hause}{ref:house}
house	haʊs	Haus	{pos:noun}{note:pl. houses}{tr:Haus}{ex:they live in a house with a red chimney|sie wohnen in einem Haus mit einem roten Schornstein}{ref:home}
key	kiː	Schlüssel	{pos:noun}{tr:Schlüssel}{ex:the key to the front door|der Schlüssel zur Haustür}
learn	lɜːn	lernen	{pos:vt}{tr:lernen}{ex:to learn German|Deutsch lernen}{btn:wordforms_verb}
letter	ˈletə	Brief; Buchstabe	{n:1}{pos:noun}{tr:Brief}{ex:to write a letter|einen Brief schreiben}{n:2}{tr:Buchstabe}{ex:a capital letter|ein Großbuchstabe}
milk	mɪlk	Milch	{pos:noun}{tr:Milch}{ex:a glass of milk|ein Glas Milch}
money	ˈmʌni	Geld	{pos:noun}{tr:Geld}{ex:to save money|Geld sparen}
morning	ˈmɔːnɪŋ	Morgen	{pos:noun}{tr:Morgen, Vormittag}{ex:in the morning|am Morgen}
mother	ˈmʌðə	Mutter	{pos:noun}{tr:Mutter}{ref:father}
mouse	maʊs	Maus	{pos:noun}{note:pl. mice}{tr:Maus}{ex:the cat caught two mice|die Katze fing zwei Mäuse}
night	naɪt	Nacht	{pos:noun}{tr:Nacht}{ex:good night|gute Nacht}{ref:day}
river	ˈrɪvə	Fluss	{pos:noun}{tr:Fluss}{ex:a boat on the river|ein Boot auf dem Fluss}
road	rəʊd	Straße	{pos:noun}{tr:Straße, Landstraße}{ref:street}
run	rʌn	laufen, rennen	{pos:vi}{note:ran, run}{tr:laufen, rennen}{ex:the children ran to school|die Kinder rannten zur Schule}{btn:wordforms_verb}
school	skuːl	Schule	{pos:noun}{tr:Schule}{ex:to go to school|zur Schule gehen}
sea	siː	Meer, See	{pos:noun}{tr:Meer, See}{ex:by the sea|am Meer}
speak	spiːk	sprechen	{pos:vi}{note:spoke, spoken}{tr:sprechen}{ex:do you speak English?|sprechen Sie Englisch?}{btn:wordforms_verb}
street	striːt	Straße	{pos:noun}{tr:Straße}{ex:in the street|auf der Straße}{ref:road}
sun	sʌn	Sonne	{pos:noun}{tr:Sonne}{ex:the sun is shining|die Sonne scheint}
table	ˈteɪbl	Tisch	{n:1}{pos:noun}{tr:Tisch}{ex:to lay the table|den Tisch decken}{n:2}{tr:Tabelle}{ref:chair}
tree	triː	Baum	{pos:noun}{tr:Baum}{ex:an old oak tree|eine alte Eiche}
water	ˈwɔːtə	Wasser	{pos:noun}{tr:Wasser}{ex:a glass of water|ein Glas Wasser}
window	ˈwɪndəʊ	Fenster	{pos:noun}{tr:Fenster}{ex:to look out of the window|aus dem Fenster schauen}
write	raɪt	schreiben	{pos:vt}{note:wrote, written}{tr:schreiben}{ref:letter}{btn:wordforms_verb}
@list	DICTIONARY	germ	engl	German – English
Apfel	ˈapfl̩	apple	{pos:Substantiv, m}{tr:apple}{ex:ein Apfel am Tag|an apple a day}{ref:Obst}
Auto	ˈaʊ̯to	car	{pos:Substantiv, n}{tr:car}{ex:mit dem Auto fahren|to go by car}
Baum	baʊ̯m	tree	{pos:Substantiv, m}{note:pl. Bäume}{tr:tree}{ex:im Schatten eines Baumes|in the shade of a tree}
Blume	ˈbluːmə	flower	{pos:Substantiv, f}{tr:flower}{ex:Blumen gießen|to water the flowers}
Brief	briːf	letter	{pos:Substantiv, m}{tr:letter}{ex:einen Brief schreiben|to write a letter}{ref:Buchstabe}
Brot	broːt	bread	{pos:Substantiv, n}{tr:bread}{ex:Brot backen|to bake bread}
Buch	buːx	book	{pos:Substantiv, n}{note:pl. Bücher}{tr:book}{ex:ein Buch lesen|to read a book}
Buchstabe	ˈbuːxʃtaːbə	letter	{pos:Substantiv, m}{tr:letter (of the alphabet)}{ref:Brief}
essen	ˈɛsn̩	eat	{pos:Verb}{note:aß, gegessen}{tr:eat}{ex:zu Mittag essen|to have lunch}
Fenster	ˈfɛnstɐ	window	{pos:Substantiv, n}{tr:window}{ex:das Fenster öffnen|to open the window}
Fisch	fɪʃ	fish	{pos:Substantiv, m}{tr:fish}{ex:Fisch mit Kartoffeln|fish with potatoes}
Fluss	flʊs	river	{pos:Substantiv, m}{note:pl. Flüsse}{tr:river}{ex:über den Fluss|across the river}
Freund	frɔʏ̯nt	friend	{pos:Substantiv, m}{tr:friend; boyfriend}{ex:ein alter Freund|an old friend}
Garten	ˈɡaʁtn̩	garden	{pos:Substantiv, m}{tr:garden}{ex:im Garten arbeiten|to work in the garden}
geben	ˈɡeːbn̩	give	{pos:Verb}{note:gab, gegeben}{tr:give}{ex:es gibt|there is, there are}
Geld	ɡɛlt	money	{pos:Substantiv, n}{tr:money}{ex:Geld wechseln|to change money}
gehen	ˈɡeːən	go; walk	{pos:Verb}{note:ging, gegangen}{tr:go, walk}{ex:nach Hause gehen|to go home}
glücklich	ˈɡlʏklɪç	happy	{pos:Adjektiv}{tr:happy, lucky}{ex:ein glücklicher Zufall|a lucky coincidence}
grün	ɡʁyːn	green	{pos:Adjektiv}{tr:green}{ex:grünes Licht|green light}
gut	ɡuːt	good	{pos:Adjektiv}{note:besser, am besten}{tr:good, well}{ex:guten Tag|good afternoon}
Hand	hant	hand	{pos:Substantiv, f}{note:pl. Hände}{tr:hand}{ex:Hand in Hand|hand in hand}
Haus	haʊ̯s	house	{pos:Substantiv, n}{note:pl. Häuser}{tr:house}{ex:nach Hause|home}{ex:das Haus am Deich|the house by the dyke}{ref:Zuhause}
Hund	hʊnt	dog	{pos:Substantiv, m}{tr:dog}{ex:den Hund ausführen|to walk the dog}
kalt	kalt	cold	{pos:Adjektiv}{tr:cold}{ex:mir ist kalt|I am cold}
Katze	ˈkatsə	cat	{pos:Substantiv, f}{tr:cat}{ex:die Katze im Sack kaufen|to buy a pig in a poke}
Kind	kɪnt	child	{pos:Substantiv, n}{note:pl. Kinder}{tr:child}{ex:von Kind auf|from childhood}
Kopf	kɔpf	head	{pos:Substantiv, m}{tr:head}{ex:den Kopf schütteln|to shake one's head}
laufen	ˈlaʊ̯fn̩	run; walk	{pos:Verb}{note:lief, gelaufen}{tr:run, walk}{ex:der Motor läuft|the engine is running}
lernen	ˈlɛʁnən	learn	{pos:Verb}{tr:learn, study}{ex:für die Prüfung lernen|to study for the exam}
Maus	maʊ̯s	mouse	{pos:Substantiv, f}{note:pl. Mäuse}{tr:mouse}
Meer	meːɐ̯	sea	{pos:Substantiv, n}{tr:sea}{ex:am Meer|by the sea}
Milch	mɪlç	milk	{pos:Substantiv, f}{tr:milk}{ex:Kaffee mit Milch|coffee with milk}
Morgen	ˈmɔʁɡn̩	morning	{pos:Substantiv, m}{tr:morning}{ex:guten Morgen|good morning}
Mutter	ˈmʊtɐ	mother	{pos:Substantiv, f}{tr:mother}{ref:Vater}
Nacht	naxt	night	{pos:Substantiv, f}{note:pl. Nächte}{tr:night}{ex:in der Nacht|at night}
Obst	oːpst	fruit	{pos:Substantiv, n}{tr:fruit}{ex:frisches Obst vom Markt|fresh fruit from the market}{ref:Apfel}
Schlüssel	ˈʃlʏsl̩	key	{pos:Substantiv, m}{tr:key}{ex:den Schlüssel verlieren|to lose the key}
schreiben	ˈʃʁaɪ̯bn̩	write	{pos:Verb}{note:schrieb, geschrieben}{tr:write}{ref:Brief}
Schule	ˈʃuːlə	school	{pos:Substantiv, f}{tr:school}{ex:in die Schule gehen|to go to school}
Sonne	ˈzɔnə	sun	{pos:Substantiv, f}{tr:sun}{ex:in der Sonne liegen|to lie in the sun}
sprechen	ˈʃpʁɛçn̩	speak	{pos:Verb}{note:sprach, gesprochen}{tr:speak, talk}{ex:Deutsch sprechen|to speak German}
Stadt	ʃtat	city; town	{pos:Substantiv, f}{note:pl. Städte}{tr:city, town}{ex:in die Stadt gehen|to go into town}
Straße	ˈʃtʁaːsə	street; road	{pos:Substantiv, f}{tr:street, road}{ex:über die Straße gehen|to cross the street}
Stuhl	ʃtuːl	chair	{pos:Substantiv, m}{tr:chair}{ref:Tisch}
Tag	taːk	day	{pos:Substantiv, m}{tr:day}{ex:guten Tag|hello}{ref:Nacht}
Tisch	tɪʃ	table	{pos:Substantiv, m}{tr:table}{ex:den Tisch decken|to lay the table}{ref:Stuhl}
trinken	ˈtʁɪŋkn̩	drink	{pos:Verb}{note:trank, getrunken}{tr:drink}{ex:einen Tee trinken|to drink a cup of tea}
Tür	tyːɐ̯	door	{pos:Substantiv, f}{tr:door}{ex:an die Tür klopfen|to knock at the door}{ref:Schlüssel}
Vater	ˈfaːtɐ	father	{pos:Substantiv, m}{note:pl. Väter}{tr:father}{ref:Mutter}
Wasser	ˈvasɐ	water	{pos:Substantiv, n}{tr:water}{ex:ein Glas Wasser|a glass of water}
Zuhause	tsuˈhaʊ̯zə	home	{pos:Substantiv, n}{tr:home}{ref:Haus}
@list	ADDITIONAL_INFO	engl	germ	Grammar
Plural of nouns		Plural	{tr:Most nouns add -s: one house, two houses.}{note:irregular: child, children; mouse, mice}{ex:two houses|zwei Häuser}
Past tense of verbs		Präteritum	{tr:Regular verbs add -ed: learn, learned.}{note:irregular: go, went; eat, ate; drink, drank}{ex:she went home|sie ging nach Hause}
@list	ADDITIONAL_INFO	engl	germ	Numbers
Numbers one to five		Zahlen	{tr:one – eins, two – zwei, three – drei, four – vier, five – fünf}
Ordinal numbers		Ordnungszahlen	{tr:first – erste, second – zweite, third – dritte}{ex:the first day|der erste Tag}
@end
