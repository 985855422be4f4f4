-- Data of the Cisco CUCM AXL stand-in (stubs/server/stubs/axl): end users, directory numbers and their primary-line map, run by H2 at start.
CREATE TABLE enduser (pkid VARCHAR(36) PRIMARY KEY, userid VARCHAR(128), firstname VARCHAR(64), lastname VARCHAR(64), department VARCHAR(64), telephonenumber VARCHAR(64));
CREATE TABLE numplan (pkid VARCHAR(36) PRIMARY KEY, dnorpattern VARCHAR(50));
CREATE TABLE endusernumplanmap (pkid VARCHAR(36) PRIMARY KEY, fkenduser VARCHAR(36), fknumplan VARCHAR(36), tkdnusage INT);

INSERT INTO enduser VALUES
('eu-01', 'aadams',    'Alice',    'Adams',     'Contact Center', ''),
('eu-02', 'bbrown',    'Bob',      'Brown',     'Contact Center', ''),
('eu-03', 'sstone',    'Sara',     'Stone',     'Contact Center', ''),
('eu-04', 'ddole',     'Dan',      'Dole',      'Contact Center', ''),
('eu-05', 'mjones',    'Mary',     'Jones',     'Sales',          ''),
('eu-06', 'pmiller',   'Paul',     'Miller',    'Sales',          ''),
('eu-07', 'lgarcia',   'Laura',    'Garcia',    'Sales',          ''),
('eu-08', 'kwilson',   'Kevin',    'Wilson',    'Sales',          ''),
('eu-09', 'nmartin',   'Nina',     'Martin',    'Sales',          ''),
('eu-10', 'tclark',    'Tom',      'Clark',     'Sales',          '+15550101'),
('eu-11', 'elewis',    'Emma',     'Lewis',     'Sales',          ''),
('eu-12', 'rwalker',   'Ryan',     'Walker',    'Sales',          ''),
('eu-13', 'ohall',     'Olivia',   'Hall',      'Sales',          ''),
('eu-14', 'jallen',    'Jack',     'Allen',     'Sales',          ''),
('eu-15', 'syoung',    'Sophia',   'Young',     'Sales',          ''),
('eu-16', 'hking',     'Henry',    'King',      'Sales',          '+15550102'),
('eu-17', 'awright',   'Amelia',   'Wright',    'Finance',        ''),
('eu-18', 'lscott',    'Liam',     'Scott',     'Finance',        ''),
('eu-19', 'cgreen',    'Chloe',    'Green',     'Finance',        ''),
('eu-20', 'mbaker',    'Mason',    'Baker',     'IT',             ''),
('eu-21', 'gadams',    'Grace',    'Adams',     'IT',             ''),
('eu-22', 'lnelson',   'Lucas',    'Nelson',    'IT',             '+15550103'),
('eu-23', 'icarter',   'Isla',     'Carter',    'Human Resources', ''),
('eu-24', 'emitchell', 'Ethan',    'Mitchell',  'Human Resources', ''),
('eu-25', 'zperez',    'Zoe',      'Perez',     'Marketing',      ''),
('eu-26', 'groberts',  'George',   'Roberts',   'Marketing',      ''),
('eu-27', 'vturner',   'Victoria', 'Turner',    'Marketing',      '');

INSERT INTO numplan VALUES
('np-1001', '1001'), ('np-1002', '1002'), ('np-1003', '1003'), ('np-1004', '1004'),
('np-2005', '2005'), ('np-2006', '2006'), ('np-2007', '2007'), ('np-2008', '2008'), ('np-2009', '2009'),
('np-2011', '2011'), ('np-2012', '2012'), ('np-2013', '2013'), ('np-2014', '2014'), ('np-2015', '2015'),
('np-2017', '2017'), ('np-2018', '2018'), ('np-2019', '2019'), ('np-2020', '2020'), ('np-2021', '2021'),
('np-2023', '2023'), ('np-2024', '2024'), ('np-2025', '2025'), ('np-2099', '2099');

-- tkdnusage 1: the user's primary line; George Roberts has only a non-primary line (no number listed), Victoria Turner has none
INSERT INTO endusernumplanmap VALUES
('m-01', 'eu-01', 'np-1001', 1), ('m-02', 'eu-02', 'np-1002', 1), ('m-03', 'eu-03', 'np-1003', 1), ('m-04', 'eu-04', 'np-1004', 1),
('m-05', 'eu-05', 'np-2005', 1), ('m-06', 'eu-06', 'np-2006', 1), ('m-07', 'eu-07', 'np-2007', 1), ('m-08', 'eu-08', 'np-2008', 1),
('m-09', 'eu-09', 'np-2009', 1), ('m-11', 'eu-11', 'np-2011', 1), ('m-12', 'eu-12', 'np-2012', 1), ('m-13', 'eu-13', 'np-2013', 1),
('m-14', 'eu-14', 'np-2014', 1), ('m-15', 'eu-15', 'np-2015', 1), ('m-17', 'eu-17', 'np-2017', 1), ('m-18', 'eu-18', 'np-2018', 1),
('m-19', 'eu-19', 'np-2019', 1), ('m-20', 'eu-20', 'np-2020', 1), ('m-21', 'eu-21', 'np-2021', 1), ('m-23', 'eu-23', 'np-2023', 1),
('m-24', 'eu-24', 'np-2024', 1), ('m-25', 'eu-25', 'np-2025', 1), ('m-26', 'eu-26', 'np-2099', 2);
