-- The prepackaged dictionary: src/main/assets/OrEnDB is made from this file (see README.md).
CREATE TABLE entoorTbl (_id INTEGER PRIMARY KEY, word TEXT, meaning TEXT);
CREATE TABLE ortoenTbl (_id INTEGER PRIMARY KEY, word TEXT, meaning TEXT);
CREATE TABLE sentenceTbl (_id INTEGER PRIMARY KEY, word TEXT, pos TEXT, sentence TEXT);
CREATE TABLE saTbl (_id INTEGER PRIMARY KEY, word TEXT, synonym TEXT, antonym TEXT, definition TEXT);

INSERT INTO entoorTbl (word, meaning) VALUES
  ('apple', 'ସେଓ'),
  ('book', 'ବହି'),
  ('book', 'ପୁସ୍ତକ'),
  ('a', 'ଗୋଟିଏ'),
  ('ant', 'ପିମ୍ପୁଡ଼ି'),
  ('cat', 'ବିଲେଇ'),
  ('dog', 'କୁକୁର'),
  ('good', 'ଭଲ'),
  ('house', 'ଘର'),
  ('water', 'ପାଣି');

INSERT INTO ortoenTbl (word, meaning) VALUES
  ('ସେଓ', 'apple, fruit'),
  ('ବହି', 'book'),
  ('ବିଲେଇ', 'cat'),
  ('ଭଲ', 'good, fine'),
  ('ଘର', 'house'),
  ('ପାଣି', 'water');

INSERT INTO sentenceTbl (word, pos, sentence) VALUES
  ('apple', 'noun', 'She eats an apple every day.'),
  ('book', 'noun', 'I read a book at night.'),
  ('cat', 'noun', 'The cat sleeps on the mat.'),
  ('cat', 'noun', 'A cat drinks milk.'),
  ('good', 'adjective', 'This is a good book.'),
  ('water', 'noun', 'Drink water every morning.');

INSERT INTO saTbl (word, synonym, antonym, definition) VALUES
  ('apple', 'NA', 'NA', 'The round fruit of an apple tree.'),
  ('book', 'volume, text', 'NA', 'A set of printed pages bound together.'),
  ('good', 'fine, fair', 'bad', 'Of high quality.'),
  ('good', 'fine, nice', 'bad, poor', 'Having the qualities that are wanted.'),
  ('water', 'NA', 'NA', 'NA');
