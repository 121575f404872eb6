CREATE TABLE iplogging (time timestamp, restimeneuewerbung bigint, restimetransfluid bigint);
