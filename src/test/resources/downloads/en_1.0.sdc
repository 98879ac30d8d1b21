SDC-TEXT 1
@base	5350	1.0	English spelling
@list	DICTIONARY	engl	engl	English spelling
apple	ˈæpl	Apfel
book	bʊk	Buch
cat	kæt	Katze
dog	dɒɡ	Hund
house	haʊs	Haus
water	ˈwɔːtə	Wasser
@end
