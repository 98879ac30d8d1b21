SDC-TEXT 1
@base	4546	1.0	English – French
@style	0	color=1F3A68 bold=1 size=2
@style	1	color=6A6A6A
@style	2	color=7A4A00 italic=1 size=1
@style	3	color=000000 bold=1
@style	4	color=000000
@style	5	color=2E5E2E italic=1
@style	6	color=444444
@style	7	color=1565C0 underline=1 usage=1
@list	DICTIONARY	engl	fren	English – French
apple	ˈæpl	pomme	{snd:EnDeSound}{pos:noun}{tr:pomme}{ex:apple pie|tarte aux pommes}
book	bʊk	livre	{snd:EnDeSound}{pos:noun}{tr:livre}{ex:to read a book|lire un livre}
bread	bred	pain	{snd:EnDeSound}{pos:noun}{tr:pain}{ex:bread and butter|pain beurré}
car	kɑː	voiture	{snd:EnDeSound}{pos:noun}{tr:voiture}{ex:to park the car near the lighthouse|garer la voiture près du phare}
cat	kæt	chat	{snd:EnDeSound}{pos:noun}{tr:chat, chatte}{ref:dog}
city	ˈsɪti	ville	{snd:EnDeSound}{pos:noun}{tr:ville, cité}{ex:the old city|la vieille ville}
dog	dɒɡ	chien	{snd:EnDeSound}{pos:noun}{tr:chien, chienne}{ref:cat}
eat	iːt	manger	{snd:EnDeSound}{pos:verb}{note:ate, eaten}{tr:manger}{ex:to eat out|manger au restaurant}
friend	frend	ami, amie	{snd:EnDeSound}{pos:noun}{tr:ami, amie}{ex:a friend of mine|un de mes amis}
go	ɡəʊ	aller	{snd:EnDeSound}{pos:verb}{note:went, gone}{tr:aller}{ex:to go to the beach|aller à la plage}
house	haʊs	maison	{snd:EnDeSound}{pos:noun}{tr:maison}{ex:at my house|chez moi}
school	skuːl	école	{snd:EnDeSound}{pos:noun}{tr:école}{ex:after school|après l'école}
sun	sʌn	soleil	{snd:EnDeSound}{pos:noun}{tr:soleil}{ex:in the sun|au soleil}
tree	triː	arbre	{snd:EnDeSound}{pos:noun}{tr:arbre}{ex:a family tree|un arbre généalogique}
water	ˈwɔːtə	eau	{snd:EnDeSound}{pos:noun}{tr:eau}{ex:fresh water|eau douce}
@list	DICTIONARY	fren	engl	French – English
aller	ale	go	{pos:verbe}{tr:go}{ex:aller à pied|to walk}
ami	ami	friend	{pos:nom, m}{tr:friend}{ex:un ami d'enfance|a childhood friend}
arbre	aʁbʁ	tree	{pos:nom, m}{tr:tree}{ex:grimper aux arbres|to climb trees}
chat	ʃa	cat	{pos:nom, m}{tr:cat}{ref:chien}
chien	ʃjɛ̃	dog	{pos:nom, m}{tr:dog}{ref:chat}
eau	o	water	{pos:nom, f}{tr:water}{ex:un verre d'eau|a glass of water}
école	ekɔl	school	{pos:nom, f}{tr:school}{ex:aller à l'école|to go to school}
livre	livʁ	book	{pos:nom, m}{tr:book}{ex:un livre de poche|a paperback}
maison	mɛzɔ̃	house	{pos:nom, f}{tr:house, home}{ex:rentrer à la maison|to go home}
manger	mɑ̃ʒe	eat	{pos:verbe}{tr:eat}{ex:salle à manger|dining room}
pain	pɛ̃	bread	{pos:nom, m}{tr:bread}{ex:pain de campagne|farmhouse bread}
pomme	pɔm	apple	{pos:nom, f}{tr:apple}{ex:pomme de terre|potato}
soleil	sɔlɛj	sun	{pos:nom, m}{tr:sun}{ex:coucher de soleil|sunset}
ville	vil	town; city	{pos:nom, f}{tr:town, city}{ex:en ville|in town}
voiture	vwatyʁ	car	{pos:nom, f}{tr:car}{ex:en voiture|by car}
@end
