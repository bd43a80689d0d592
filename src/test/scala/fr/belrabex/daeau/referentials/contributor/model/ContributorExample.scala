package fr.belrabex.daeau.referentials.contributor.model

import java.sql.DriverManager

import anorm._
import play.api.libs.json._

/**
 * Shows the library working: args(0) is a JDBC URL whose intervenant rows are printed as JSON, one
 * line each; every further argument is a JSON request body, printed with what each reader gives it.
 */
object ContributorExample extends App {
  val connection = DriverManager.getConnection(args(0))
  try {
    SQL("select * from intervenant").as(Contributor.parser.*)(connection)
      .foreach(contributor => println(Json.stringify(Json.toJson(contributor))))
  } finally connection.close()

  val readers = Seq("codeRead" -> Contributor.codeRead, "siretRead" -> Contributor.siretRead,
    "codesRead" -> Contributor.codesRead, "idRead" -> Contributor.idRead,
    "replaceIdsRead" -> Contributor.replaceIdsRead)
  args.drop(1).map(Json.parse).foreach { body =>
    println(body + " -> " + readers.map { case (name, reader) => name + ": " + reader.reads(body) }.mkString(", "))
  }
}
