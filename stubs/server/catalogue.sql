-- Catalogue of the replacement server (stubs/server), which stands in for the app's own server.
-- ReplacementServer runs this file into a new SQLite database and serves it as the catalogue
-- file the app downloads (file_url of catalogue/recommended); the app reads it through
-- utils.db_functions.StaticDBFunctions. Image paths here are relative: the server prefixes them
-- with its own address, and fills the empty img_loc cells with a Base64 PNG.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE tblCategory (cat_id INTEGER PRIMARY KEY, cat_name TEXT NOT NULL);
INSERT INTO tblCategory VALUES
 (1, 'Signature Cakes'),
 (2, 'Cheesecakes'),
 (3, 'Chocolate Cakes'),
 (4, 'Fruit Cakes');

-- Price is text with two decimals (the app parses it with Double.valueOf).
CREATE TABLE tblItems (item_id INTEGER PRIMARY KEY, cat_id INTEGER NOT NULL, item_name TEXT NOT NULL,
 item_desc TEXT NOT NULL, Price TEXT NOT NULL, thumb TEXT NOT NULL, itemimage TEXT NOT NULL);
INSERT INTO tblItems VALUES
 (101, 1, 'Classic Butter Cake', 'A golden, moist butter cake baked to an old family recipe, with a light vanilla crumb.', '65.00', 'images/cake_101_150x150.png', 'images/cake_101_480x480.png'),
 (102, 1, 'Pandan Layer Cake', 'Soft pandan chiffon layered with coconut custard, a local favourite.', '72.00', 'images/cake_102_150x150.png', 'images/cake_102_480x480.png'),
 (103, 1, 'Tiramisu Gateau', 'Coffee-soaked sponge with mascarpone cream and a dusting of cocoa.', '88.00', 'images/cake_103_150x150.png', 'images/cake_103_480x480.png'),
 (201, 2, 'New York Cheesecake', 'Dense, creamy baked cheesecake on a buttery biscuit base.', '85.00', 'images/cake_201_150x150.png', 'images/cake_201_480x480.png'),
 (202, 2, 'Blueberry Cheesecake', 'Baked cheesecake crowned with a glossy blueberry compote.', '92.00', 'images/cake_202_150x150.png', 'images/cake_202_480x480.png'),
 (203, 2, 'Oreo Cheesecake', 'Cookies-and-cream cheesecake with a chocolate cookie crust.', '90.00', 'images/cake_203_150x150.png', 'images/cake_203_480x480.png'),
 (301, 3, 'Chocolate Indulgence', 'Rich chocolate sponge layered with dark chocolate ganache.', '95.00', 'images/cake_301_150x150.png', 'images/cake_301_480x480.png'),
 (302, 3, 'Chocolate Banana Cake', 'Banana sponge with chocolate fudge frosting.', '78.00', 'images/cake_302_150x150.png', 'images/cake_302_480x480.png'),
 (303, 3, 'Black Forest', 'Chocolate sponge with cherries and whipped cream, finished with chocolate shavings.', '82.00', 'images/cake_303_150x150.png', 'images/cake_303_480x480.png'),
 (401, 4, 'Strawberry Shortcake', 'Light sponge with fresh strawberries and chantilly cream.', '86.00', 'images/cake_401_150x150.png', 'images/cake_401_480x480.png'),
 (402, 4, 'Mango Delight', 'Mango mousse on vanilla sponge, topped with mango jelly.', '84.00', 'images/cake_402_150x150.png', 'images/cake_402_480x480.png'),
 (403, 4, 'Fruit Pavlova', 'Crisp meringue with cream and a crown of seasonal fruit.', '76.00', 'images/cake_403_150x150.png', 'images/cake_403_480x480.png');

-- promo_type 'sale' opens the cake cake_id; other types show the picture only.
CREATE TABLE tblHomePromo (promo_id INTEGER PRIMARY KEY, cake_id INTEGER NOT NULL, promo_img_land TEXT NOT NULL,
 promo_img_port TEXT NOT NULL, promo_type TEXT NOT NULL, promo_title TEXT NOT NULL);
INSERT INTO tblHomePromo VALUES
 (1, 0, 'images/promo_1_800x300.png', 'images/promo_1_480x725.png', 'image', 'Free delivery on orders above RM 150 this month'),
 (2, 201, 'images/promo_2_800x300.png', 'images/promo_2_480x725.png', 'sale', 'New York Cheesecake - 10% off every Wednesday'),
 (3, 0, 'images/promo_3_800x300.png', 'images/promo_3_480x725.png', 'image', 'Collect double reward points at every branch'),
 (4, 301, 'images/promo_4_800x300.png', 'images/promo_4_480x725.png', 'sale', 'Chocolate Indulgence - the cake of the month');

-- Branches. The branch finder opens 'Kuala Lumpur' first. Latitude and longitude are plain
-- decimal text; img_loc (Base64 PNG) is filled in by the server.
CREATE TABLE tblLocation (loc_id INTEGER PRIMARY KEY, loc_name TEXT NOT NULL, loc_address TEXT NOT NULL,
 city TEXT NOT NULL, state TEXT NOT NULL, country TEXT NOT NULL, postal TEXT NOT NULL, phone TEXT NOT NULL,
 loc_servicedayone TEXT NOT NULL, loc_service TEXT NOT NULL, loc_servicedaytwo TEXT NOT NULL, loc_servicetwo TEXT NOT NULL,
 loc_lat TEXT NOT NULL, loc_long TEXT NOT NULL, img_loc TEXT NOT NULL, promo_loc_land TEXT NOT NULL, promo_loc_port TEXT NOT NULL);
INSERT INTO tblLocation VALUES
 (1, 'Secret Recipe KLCC', 'Lot G-21, Ground Floor, Jalan Ampang', 'Kuala Lumpur', 'Kuala Lumpur', 'Malaysia', '50088', '03-2161 0001',
  'Mon - Fri', '10:00 AM - 10:00 PM', 'Sat - Sun', '9:00 AM - 11:00 PM', '3.1579', '101.7116', '', 'images/branch_1_800x300.png', 'images/branch_1_480x725.png'),
 (2, 'Secret Recipe Bukit Bintang', 'No. 12, Jalan Bukit Bintang', 'Kuala Lumpur', 'Kuala Lumpur', 'Malaysia', '55100', '03-2141 0002',
  'Mon - Fri', '10:00 AM - 11:00 PM', 'Sat - Sun', '10:00 AM - 12:00 AM', '3.1466', '101.7113', '', 'images/branch_2_800x300.png', 'images/branch_2_480x725.png'),
 (3, 'Secret Recipe Mid Valley', 'Lot F-08, First Floor, Lingkaran Syed Putra', 'Kuala Lumpur', 'Kuala Lumpur', 'Malaysia', '59200', '03-2287 0003',
  'Mon - Fri', '10:00 AM - 10:00 PM', 'Sat - Sun', '10:00 AM - 10:30 PM', '3.1176', '101.6776', '', '', ''),
 (4, 'Secret Recipe Petaling Jaya', 'No. 5, Jalan SS 2/61', 'Petaling Jaya', 'Selangor', 'Malaysia', '47300', '03-7875 0004',
  'Mon - Fri', '8:00 AM - 10:00 PM', 'Sat - Sun', '8:00 AM - 11:00 PM', '3.1186', '101.6205', '', 'images/branch_4_800x300.png', 'images/branch_4_480x725.png'),
 (5, 'Secret Recipe Shah Alam', 'Lot 3, Persiaran Perbandaran, Seksyen 14', 'Shah Alam', 'Selangor', 'Malaysia', '40000', '03-5511 0005',
  'Mon - Fri', '9:00 AM - 10:00 PM', 'Sat - Sun', '9:00 AM - 10:30 PM', '3.0733', '101.5185', '', '', ''),
 (6, 'Secret Recipe Gurney', '170, Persiaran Gurney', 'George Town', 'Penang', 'Malaysia', '10250', '04-2261 0006',
  'Mon - Fri', '10:00 AM - 10:00 PM', 'Sat - Sun', '10:00 AM - 11:00 PM', '5.4378', '100.3096', '', '', '');

-- The info pages, one column per page key (StaticDBFunctions.getContent).
CREATE TABLE tblContent (about_us TEXT NOT NULL, contact_us TEXT NOT NULL, terms_condition TEXT NOT NULL);
INSERT INTO tblContent VALUES (
 '<html><body><h2>About Us</h2><p>Secret Recipe bakes cakes and serves food in its cafes across Malaysia. Every cake is made in our central kitchen and delivered fresh to each branch.</p><p>Order cakes for any occasion in this app, collect reward points with every receipt and pay with your Secret Recipe wallet.</p></body></html>',
 '<html><body><h2>Contact Us</h2><p>Customer care: 03-7880 0000 (Mon - Fri, 9:00 AM - 6:00 PM)</p><p>E-mail: care@secretrecipe.example</p><p>Head office: No. 1, Jalan Kek, 47301 Petaling Jaya, Selangor, Malaysia</p></body></html>',
 '<html><body><h2>Terms and Conditions</h2><ol><li>Cake orders must be placed at least 4 days before the delivery date.</li><li>Prices are in Ringgit Malaysia and include service tax.</li><li>Reward points are earned at RM 1 = 1 point on receipts scanned within 24 hours and expire one year after the last collection.</li><li>Wallet reloads are not refundable; the wallet holds at most RM 1000.</li></ol></body></html>');
