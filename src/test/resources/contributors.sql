insert into intervenant (codeintervenant, nom, siret, codesandre, datecreation, ville, codepostal, email, x, y)
values (1, 'Syndicat des eaux du Val', '12345678900011', 'S001', timestamp '2020-03-01 09:30:00', 'Rennes', '35000',
        'contact@val.example', 351234.5, 6789012.25);
insert into intervenant (codeintervenant, nom, domaines, typestructure)
values (2, 'Laboratoire Nord', 3, 12);
